package com.intellij.lang.javascript.frameworks.modules;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.intellij.javascript.nodejs.NodeModuleDirectorySearchProcessor;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;

/**
 * Module references that name a file or a package folder exactly.
 */
public final class JSExactFileReference {
  private JSExactFileReference() {
  }

  /**
   * The file a folder stands for when imported as a package: the first file its package.json names in the fields the
   * processor tries, else its index file; each name tried as it is and with the processor's extensions. Null when the
   * folder has none of them.
   */
  @Nullable
  public static VirtualFile resolveForNpmPackages(@NotNull VirtualFile directory, @NotNull NodeModuleDirectorySearchProcessor processor) {
    // A plain file is no package folder.
    if (!directory.isDirectory()) return null;
    VirtualFile packageJson = PackageJsonUtil.findChildPackageJsonFile(directory);
    if (packageJson != null) {
      try {
        JsonElement root = JsonParser.parseString(VfsUtilCore.loadText(packageJson));
        for (String field : processor.getMainFields()) {
          // A root that is not an object, or a field that is missing or not a primitive, names no
          // file; the next field is tried.
          JsonElement value = root.isJsonObject() ? root.getAsJsonObject().get(field) : null;
          if (value == null || !value.isJsonPrimitive()) continue;
          // Fields are tried in the processor's order; the first one that resolves wins.
          VirtualFile main = findWithExtensions(directory, value.getAsString(), processor.getExtensions());
          if (main != null) return main;
        }
      }
      catch (IOException | JsonParseException ignored) {
        // an unreadable package.json names no main file
      }
    }
    // Also reached when package.json is unreadable or names nothing that exists.
    return findWithExtensions(directory, "index", processor.getExtensions());
  }

  @Nullable
  private static VirtualFile findWithExtensions(@NotNull VirtualFile directory, @NotNull String path, String @NotNull [] extensions) {
    // Example: "lib/main" tries lib/main itself, then lib/main plus each extension in the given
    // order.
    VirtualFile file = directory.findFileByRelativePath(path);
    // A folder of that name is not taken here.
    if (file != null && !file.isDirectory()) return file;
    for (String extension : extensions) {
      file = directory.findFileByRelativePath(path + extension);
      if (file != null && !file.isDirectory()) return file;
    }
    if (file == null && !path.equals("index")) {
      // A path that names a folder resolves to that folder's index; "index" itself is excluded, so
      // the recursion goes one level only.
      VirtualFile folder = directory.findFileByRelativePath(path);
      if (folder != null && folder.isDirectory()) return findWithExtensions(folder, "index", extensions);
    }
    return null;
  }
}
