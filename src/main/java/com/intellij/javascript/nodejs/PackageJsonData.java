package com.intellij.javascript.nodejs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a package.json declares: its name, the executables under "bin" and the names of its
 * dependencies.
 */
public final class PackageJsonData {
  /**
   * Shared by every unreadable or non-object file; its collections are immutable.
   */
  private static final PackageJsonData EMPTY = new PackageJsonData(null, Collections.emptyMap(), Collections.emptySet());

  private final String myName;
  private final Map<String, String> myBins;
  private final Set<String> myDependencies;

  private PackageJsonData(@Nullable String name, @NotNull Map<String, String> bins, @NotNull Set<String> dependencies) {
    myName = name;
    myBins = bins;
    myDependencies = dependencies;
  }

  /** Reads the file; an unreadable or malformed one gives data with nothing declared. */
  public static @NotNull PackageJsonData getOrCreate(@NotNull VirtualFile packageJson) {
    try {
      // Reads the content on disk through the file's NIO path.
      JsonElement root = JsonParser.parseString(Files.readString(packageJson.toNioPath()));
      // A top-level array or value declares nothing.
      return root.isJsonObject() ? parse(root.getAsJsonObject()) : EMPTY;
    }
    catch (IOException | JsonParseException e) {
      return EMPTY;
    }
  }

  private static @NotNull PackageJsonData parse(@NotNull JsonObject root) {
    String name = getString(root, "name");
    Map<String, String> bins = new HashMap<>();
    JsonElement bin = root.get("bin");
    // A string "bin" needs the package name to name its executable, so without a name nothing is
    // declared. "@x/tool" gives "tool"; a name without "/" is kept whole, since indexOf gives -1
    // and the substring starts at 0.
    if (bin != null && bin.isJsonPrimitive() && name != null) {
      // "bin": "cli.js" names one executable after the package (without its scope).
      bins.put(name.substring(name.indexOf('/') + 1), bin.getAsString());
    }
    else if (bin != null && bin.isJsonObject()) {
      for (Map.Entry<String, JsonElement> entry : bin.getAsJsonObject().entrySet()) {
        // Entries whose value is an object, an array or JSON null are skipped.
        if (entry.getValue().isJsonPrimitive()) bins.put(entry.getKey(), entry.getValue().getAsString());
      }
    }
    // Keeps first-seen order (dependencies, then dev, peer, optional), and a name listed under two
    // kinds is kept once.
    Set<String> dependencies = new LinkedHashSet<>();
    for (String key : new String[]{"dependencies", "devDependencies", "peerDependencies", "optionalDependencies"}) {
      JsonElement deps = root.get(key);
      if (deps != null && deps.isJsonObject()) dependencies.addAll(deps.getAsJsonObject().keySet());
    }
    return new PackageJsonData(name, bins, dependencies);
  }

  private static @Nullable String getString(@NotNull JsonObject object, @NotNull String key) {
    JsonElement element = object.get(key);
    // A number is returned as its text, so "name": 5 gives "5". An object, an array or null gives
    // null.
    return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
  }

  public @Nullable String getName() {
    return myName;
  }

  /** The path, relative to the package folder, of the named executable; null when none is declared. */
  public @Nullable String getBinPath(@NotNull String executableName) {
    return myBins.get(executableName);
  }

  public boolean isDependencyOfAnyType(@NotNull String packageName) {
    return myDependencies.contains(packageName);
  }

  /** The names of the packages it depends on, of every kind (dependencies, dev, peer and optional). */
  public @NotNull Set<String> getAllDependencies() {
    // A read-only view; callers cannot change the data.
    return Collections.unmodifiableSet(myDependencies);
  }
}
