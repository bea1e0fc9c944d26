/*
 * Builds paged prefix-search URLs against a CouchDB view of the npm registry and parses the
 * returned rows into package infos. The constructor picks the host and encodes the key range once,
 * and getQueryUrl adds skip and limit for each page. The range starts at [prefix] and ends at
 * [prefix followed by z, {}]. parseContent reads the top-level "rows" array, takes each row's
 * "key" array, and uses its first element as the name and its second as the description when they
 * are strings.
 */
package com.intellij.javascript.nodejs.npm.registry;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo;
import com.intellij.util.io.URLUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class NamePrefixSearchQuery extends NpmRegistryService.SearchQuery {
  private final String myBaseUrl;
  private final String myStartKey;
  private final String myEndKey;

  NamePrefixSearchQuery(@NotNull String prefix) {
    super(prefix);
    // Names starting with @ go to replicate.npmjs.com, all others to skimdb.npmjs.com; both get
    // the same view path in getQueryUrl.
    myBaseUrl = prefix.startsWith("@") ? "https://replicate.npmjs.com" : "https://skimdb.npmjs.com";
    // Keys are JSON arrays encoded once and reused for every page; for prefix rea the range runs
    // from ["rea"] to ["reaz",{}].
    myStartKey = URLUtil.encodeURIComponent("[\"" + prefix + "\"]");
    // In CouchDB key collation an object sorts after strings and numbers, so {} places the end key
    // after every key whose first element is exactly the prefix plus z.
    myEndKey = URLUtil.encodeURIComponent("[\"" + prefix + "z\",{}]");
  }

  @Override
  public @NotNull String getQueryUrl(int from, int limit) {
    // group_level=2 groups view rows by their first two key elements, which readArrayInsideKey
    // reads as name and description.
    return myBaseUrl + "/registry/_design/app/_view/browseAll?group_level=2" +
           "&skip=" + from + "&limit=" + limit + "&start_key=" + myStartKey + "&end_key=" + myEndKey;
  }

  @Override
  public int getMaxQueryBatchSize() {
    return 10000;
  }

  @Override
  public @NotNull List<NodePackageBasicInfo> parseContent(@NotNull String content) throws IOException {
    try (JsonReader reader = new JsonReader(new StringReader(content))) {
      return new PrefixPackageListJsonReader(reader).read();
    }
  }

  @Override
  public String toString() {
    return '\'' + myText + "*' (Prefix)";
  }

  private static class PrefixPackageListJsonReader {

    private final List<NodePackageBasicInfo> myResult = new ArrayList<>();
    private final JsonReader myReader;

    PrefixPackageListJsonReader(@NotNull JsonReader reader) {
      myReader = reader;
    }

    @NotNull
    public List<NodePackageBasicInfo> read() throws IOException {
      if (myReader.peek() != JsonToken.BEGIN_OBJECT) {
        myReader.skipValue();
        return Collections.emptyList();
      }

      myReader.beginObject();

      while (myReader.hasNext()) {
        String name = myReader.nextName();
        // Only the rows member is read, and the loop stops right after it; members before rows are
        // skipped.
        if ("rows".equals(name)) {
          readPackagesInsideRows();
          break;
        }
        else {
          myReader.skipValue();
        }
      }

      myReader.endObject();

      return myResult;
    }

    private void readPackagesInsideRows() throws IOException {
      if (myReader.peek() != JsonToken.BEGIN_ARRAY) {
        myReader.skipValue();
        return;
      }

      myReader.beginArray();

      while (myReader.hasNext()) {
        // Rows that are not objects or have no string name in their key come back null and are
        // left out.
        NodePackageBasicInfo info = readSinglePackage(myReader);
        if (info != null) {
          myResult.add(info);
        }
      }

      myReader.endArray();
    }

    @Nullable
    private static NodePackageBasicInfo readSinglePackage(@NotNull JsonReader reader) throws IOException {
      if (reader.peek() != JsonToken.BEGIN_OBJECT) {
        reader.skipValue();
        return null;
      }

      reader.beginObject();

      // If a row holds several key members, the last one read decides the result.
      NodePackageBasicInfo result = null;

      while (reader.hasNext()) {
        String name = reader.nextName();
        if ("key".equals(name)) {
          result = readArrayInsideKey(reader);
        }
        else {
          reader.skipValue();
        }
      }

      reader.endObject();

      return result;
    }

    @Nullable
    private static NodePackageBasicInfo readArrayInsideKey(@NotNull JsonReader reader) throws IOException {
      if (reader.peek() != JsonToken.BEGIN_ARRAY) {
        reader.skipValue();
        return null;
      }

      reader.beginArray();

      // i counts every element, skipped ones too, so positions stay aligned: ["react","A
      // library",3] gives name react and description A library, while [5,"x"] gives no name and so
      // null.
      int i = 0;
      String name = null;
      String description = null;

      while (reader.hasNext()) {
        if (i < 2 && reader.peek() == JsonToken.STRING) {
          String value = reader.nextString();
          if (i == 0) {
            name = value;
          }
          else {
            description = value;
          }
        }
        else {
          reader.skipValue();
        }

        i++;
      }

      reader.endArray();

      // The description may stay null, as for a key holding a single string.
      return name != null ? new NodePackageBasicInfo(name, description) : null;
    }
  }
}
