/*
 * Holds one package's published versions and its dist-tags as read-only views, built either empty
 * or by streaming a package metadata object through Gson's JsonReader. The parser consumes exactly
 * one JSON value from the reader, whatever its shape. Fields of an unexpected shape are skipped
 * and yield fewer entries instead of an error, but malformed JSON still fails with the reader's
 * own exceptions.
 */
package com.intellij.javascript.nodejs.npm;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The versions a registry lists for one package, and its dist-tags ("latest", ...).
 */
public final class AvailablePackageVersions {
  private final List<String> myVersions;
  private final Map<String, String> myDistTags;

  /**
   * The collections are wrapped in unmodifiable views, not copied. This works because only this
   * class's factory methods create them and keep no other reference.
   */
  private AvailablePackageVersions(@NotNull List<String> versions, @NotNull Map<String, String> distTags) {
    myVersions = Collections.unmodifiableList(versions);
    myDistTags = Collections.unmodifiableMap(distTags);
  }

  /**
   * Each call builds a fresh instance with no versions and no tags. Callers use it when metadata
   * is absent or unreadable.
   */
  public static @NotNull AvailablePackageVersions createEmpty() {
    return new AvailablePackageVersions(new ArrayList<>(), new LinkedHashMap<>());
  }

  /**
   * Reads package metadata (as "npm view --json" prints it, or the registry serves it): the
   * "versions" array, object or single version string and the "dist-tags" object; other fields are skipped.
   */
  public static @NotNull AvailablePackageVersions parseFromPackageMetadata(@NotNull JsonReader reader) throws IOException {
    List<String> versions = new ArrayList<>();
    Map<String, String> distTags = new LinkedHashMap<>();
    // A top-level value that is not an object, such as an array or a bare string, is skipped
    // whole. This leaves the reader positioned after it.
    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
      reader.skipValue();
      return createEmpty();
    }
    reader.beginObject();
    while (reader.hasNext()) {
      String name = reader.nextName();
      // Only string entries are kept. For example, ["1.0.0", 2, "1.1.0"] gives ["1.0.0", "1.1.0"].
      // A repeated "versions" key appends to the same list.
      if ("versions".equals(name) && reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray();
        while (reader.hasNext()) {
          if (reader.peek() == JsonToken.STRING) versions.add(reader.nextString());
          else reader.skipValue();
        }
        reader.endArray();
      }
      else if ("versions".equals(name) && reader.peek() == JsonToken.BEGIN_OBJECT) {
        // The registry's own metadata keys the versions object by version.
        reader.beginObject();
        while (reader.hasNext()) {
          versions.add(reader.nextName());
          reader.skipValue();
        }
        reader.endObject();
      }
      else if ("versions".equals(name) && reader.peek() == JsonToken.STRING) {
        // A lone version string becomes a one-element list.
        versions.add(reader.nextString());
      }
      else if ("dist-tags".equals(name) && reader.peek() == JsonToken.BEGIN_OBJECT) {
        reader.beginObject();
        while (reader.hasNext()) {
          String tag = reader.nextName();
          // Tags keep the order they are read in, and a repeated tag name overwrites the earlier
          // one. A tag whose value is not a string is dropped.
          if (reader.peek() == JsonToken.STRING) distTags.put(tag, reader.nextString());
          else reader.skipValue();
        }
        reader.endObject();
      }
      else {
        // Unknown fields, and "versions" or "dist-tags" of any other shape, are skipped.
        reader.skipValue();
      }
    }
    reader.endObject();
    return new AvailablePackageVersions(versions, distTags);
  }

  public @NotNull List<String> getVersions() {
    return myVersions;
  }

  public @NotNull Map<String, String> getDistTags() {
    return myDistTags;
  }
}
