/*
 * Builds npm registry full-text search URLs and turns the JSON reply into package infos.
 * getQueryUrl wraps the text in double quotes, percent-encodes it as a whole and pages with from
 * and size. parseContent streams the body through a fresh reader that walks the top-level object,
 * descends only into the "objects" array and hands each element's "package" value to
 * NpmRegistryServiceImpl.readPackageInfo. A value of an unexpected JSON type is skipped instead of
 * failing.
 */
package com.intellij.javascript.nodejs.npm.registry;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.io.URLUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class FullTextSearchQuery extends NpmRegistryService.SearchQuery {

  FullTextSearchQuery(@NotNull String text) {
    super(text);
  }

  @Override
  public @NotNull String getQueryUrl(int from, int limit) {
    // from is the offset and limit the page size, so from 40 and limit 20 asks for hits 41 to 60
    // of the quoted text.
    return "https://registry.npmjs.org/-/v1/search?&text=" + URLUtil.encodeURIComponent("\"" + myText + "\"") + "&from=" + from + "&size=" + limit;
  }

  @Override
  public int getMaxQueryBatchSize() {
    return 250;
  }

  @Override
  public @NotNull List<NodePackageBasicInfo> parseContent(@NotNull String content) throws IOException {
    try (JsonReader reader = new JsonReader(new StringReader(content))) {
      return new FullTextPackageListJsonReader(reader).read();
    }
  }

  @Override
  public String toString() {
    return '\'' + myText + "' (Full Text)";
  }

  private static class FullTextPackageListJsonReader {

    /**
     * Filled by readObject and returned by read, so each reader instance serves one parse only.
     */
    private final List<NodePackageBasicInfo> myResult = new ArrayList<>();
    private final JsonReader myReader;

    FullTextPackageListJsonReader(@NotNull JsonReader reader) {
      myReader = reader;
    }

    @NotNull
    public List<NodePackageBasicInfo> read() throws IOException {
      // A body that is not a JSON object is consumed and yields an empty list instead of an error.
      if (myReader.peek() != JsonToken.BEGIN_OBJECT) {
        myReader.skipValue();
        return Collections.emptyList();
      }

      myReader.beginObject();

      while (myReader.hasNext()) {
        String name = myReader.nextName();
        if (name.equals("objects")) {
          readObjects();
        }
        else {
          myReader.skipValue();
        }
      }

      // Reached only after hasNext runs out, so every member, objects included, has been consumed.
      myReader.endObject();

      return myResult;
    }

    private void readObjects() throws IOException {
      if (myReader.peek() != JsonToken.BEGIN_ARRAY) {
        myReader.skipValue();
        return;
      }

      myReader.beginArray();

      while (myReader.hasNext()) {
        readObject();
      }

      myReader.endArray();
    }

    private void readObject() throws IOException {
      if (myReader.peek() != JsonToken.BEGIN_OBJECT) {
        myReader.skipValue();
        return;
      }

      myReader.beginObject();

      while (myReader.hasNext()) {
        String name = myReader.nextName();
        if (name.equals("package")) {
          // addIfNotNull drops packages that readPackageInfo could not build; other members of the
          // element are skipped.
          ContainerUtil.addIfNotNull(myResult, NpmRegistryServiceImpl.readPackageInfo(myReader));
        }
        else {
          myReader.skipValue();
        }
      }

      myReader.endObject();
    }
  }
}
