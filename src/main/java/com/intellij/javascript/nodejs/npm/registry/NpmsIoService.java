/*
 * Builds a SearchQuery against the npms.io suggestions endpoint when a system property allows it,
 * and otherwise returns null. The query's URL carries the text and the batch size. Its parser
 * walks the reply array and reads each element's "package" object through
 * NpmRegistryServiceImpl.readPackageInfo. In prefix mode it keeps only names that start with the
 * query text.
 */
package com.intellij.javascript.nodejs.npm.registry;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo;
import com.intellij.util.io.URLUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Search through the npms.io suggestions service. It is used only when the system property
 * "npm.search.npms.io" is "true"; otherwise the registry's own views answer.
 */
final class NpmsIoService {
  private NpmsIoService() {
  }

  static @Nullable NpmRegistryService.SearchQuery createSearchQuery(@NotNull String text, boolean namePrefix) {
    // Boolean.getBoolean is true only for a property set to "true", ignoring case.
    if (!Boolean.getBoolean("npm.search.npms.io")) return null;
    return new NpmRegistryService.SearchQuery(text) {
      @Override
      public @NotNull String getQueryUrl(int from, int limit) {
        // The batch limit is sent as the size parameter, and the text is URL-encoded.
        return "https://api.npms.io/v2/search/suggestions?q=" + URLUtil.encodeURIComponent(myText) + "&size=" + limit;
      }

      @Override
      protected int getMaxQueryBatchSize() {
        // findPackages never requests more than this per batch.
        return 250;
      }

      @Override
      protected @NotNull List<NodePackageBasicInfo> parseContent(@NotNull String content) throws IOException {
        List<NodePackageBasicInfo> result = new ArrayList<>();
        try (JsonReader reader = new JsonReader(new StringReader(content))) {
          // A reply that is not an array gives an empty list.
          if (reader.peek() != JsonToken.BEGIN_ARRAY) return result;
          reader.beginArray();
          while (reader.hasNext()) {
            // Non-object elements are skipped so that the array can still be read to its end.
            if (reader.peek() != JsonToken.BEGIN_OBJECT) {
              reader.skipValue();
              continue;
            }
            reader.beginObject();
            while (reader.hasNext()) {
              if ("package".equals(reader.nextName())) {
                NodePackageBasicInfo info = NpmRegistryServiceImpl.readPackageInfo(reader);
                // The prefix test is case-sensitive. For example, the text "rea" keeps "react" but
                // drops "preact".
                if (info != null && (!namePrefix || info.getName().startsWith(myText))) result.add(info);
              }
              else {
                reader.skipValue();
              }
            }
            reader.endObject();
          }
          reader.endArray();
        }
        return result;
      }
    };
  }
}
