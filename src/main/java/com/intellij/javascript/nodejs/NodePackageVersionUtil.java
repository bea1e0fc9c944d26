package com.intellij.javascript.nodejs;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.intellij.util.text.SemVer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Versions of installed Node packages.
 */
public final class NodePackageVersionUtil {
  private NodePackageVersionUtil() {
  }

  /** The "version" of the package.json in the folder; null when it is missing, unreadable or no semantic version. */
  public static @Nullable SemVer getPackageVersion(@NotNull File packageDir) {
    File packageJson = new File(packageDir, "package.json");
    // A folder without package.json gives null without any read.
    if (!packageJson.isFile()) return null;
    try {
      JsonElement root = JsonParser.parseString(Files.readString(packageJson.toPath()));
      // A top-level array or value has no fields, so it gives null.
      JsonElement version = root.isJsonObject() ? root.getAsJsonObject().get("version") : null;
      return version != null && version.isJsonPrimitive() ? SemVer.parseFromText(version.getAsString()) : null;
    }
    catch (IOException | JsonParseException e) {
      return null;
    }
  }
}
