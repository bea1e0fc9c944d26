package com.intellij.javascript.nodejs.npm.registry;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reading of the registry's package entries.
 */
final class NpmRegistryServiceImpl {
  private NpmRegistryServiceImpl() {
  }

  /**
   * Reads one package object ({"name": ..., "description": ..., ...}); other fields are skipped.
   * Gives null for a value that is no object or an object without a string name.
   */
  static @Nullable NodePackageBasicInfo readPackageInfo(@NotNull JsonReader reader) throws IOException {
    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
      reader.skipValue();
      return null;
    }
    String name = null;
    String description = null;
    reader.beginObject();
    while (reader.hasNext()) {
      String key = reader.nextName();
      if ("name".equals(key) && reader.peek() == JsonToken.STRING) {
        name = reader.nextString();
      }
      else if ("description".equals(key) && reader.peek() == JsonToken.STRING) {
        description = reader.nextString();
      }
      else {
        reader.skipValue();
      }
    }
    reader.endObject();
    return name != null ? new NodePackageBasicInfo(name, description) : null;
  }
}
