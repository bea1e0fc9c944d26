package com.intellij.lang.typescript.compiler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.lang.javascript.service.JSLanguageServiceQueue;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Paths, configs and output files as the TypeScript compiler service sees them.
 */
public final class TypeScriptCompilerConfigUtil {
  /**
   * The name of the file type of tsconfig-like files.
   */
  public static final String CONFIG_FILE_TYPE_NAME = "TypeScript config";

  /**
   * Holds static helpers only.
   */
  private TypeScriptCompilerConfigUtil() {
  }

  public static boolean isConfig(@Nullable FileType type) {
    // Matches the file type by its exact name, case included; a null type is never a config.
    return type != null && CONFIG_FILE_TYPE_NAME.equals(type.getName());
  }

  /**
   * The strings of the array; other entries are left out.
   */
  public static @NotNull List<String> jsonArrayToStringArray(@NotNull JsonArray array) {
    // Primitive entries (strings, numbers, booleans) are kept in their string form. Nulls, arrays
    // and objects are dropped, so ["a.js", 1, null, {}] gives ["a.js", "1"]. An empty array gives
    // an empty list.
    List<String> result = new ArrayList<>();
    for (JsonElement element : array) {
      if (element.isJsonPrimitive()) result.add(element.getAsString());
    }
    return result;
  }

  /**
   * The file's path as the service is given it (system-dependent separators).
   */
  @Contract("null -> null; !null -> !null")
  public static @Nullable String normalizeNameAndPath(@Nullable VirtualFile file) {
    // On Windows, "C:/p/a.ts" becomes "C:\p\a.ts". Elsewhere the path is unchanged.
    return file == null ? null : FileUtil.toSystemDependentName(file.getPath());
  }

  /**
   * Makes the IDE see the files a compile wrote, marked as generated so they start no compile of their own.
   */
  public static void refreshFiles(@NotNull Project project, @NotNull List<String> paths) {
    for (String path : paths) {
      // Paths come back from the service in system form, so they are turned back to '/' before the
      // lookup. Paths that find no file are skipped silently.
      VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByPath(FileUtil.toSystemIndependentName(path));
      // The marker is what tells the service queue that the file is output, so writing it starts
      // no new compile.
      if (file != null) file.putUserData(JSLanguageServiceQueue.GENERATED_FILE_MARKER, Boolean.TRUE);
    }
  }

  /**
   * Refreshes the files named in the answer's field (an array of paths), if it has one.
   */
  public static void processEmitFilesAfterCompiling(@NotNull Project project, @NotNull JsonObject body, @NotNull String field) {
    JsonElement files = body.get(field);
    // A missing field, or one that is not an array, refreshes nothing.
    if (files != null && files.isJsonArray()) refreshFiles(project, jsonArrayToStringArray(files.getAsJsonArray()));
  }

  /**
   * The files compile-on-change works on: the project's files.
   */
  public static @NotNull GlobalSearchScope getCompileScope(@NotNull Project project) {
    // Project scope only, so library files are never compiled on change.
    return GlobalSearchScope.projectScope(project);
  }

  /**
   * The path of the config that governs the file, or null.
   */
  public static @Nullable String getConfigIdForFile(@NotNull Project project, @NotNull VirtualFile file) {
    TypeScriptConfig config = TypeScriptConfigUtil.getConfigForFile(project, file);
    // Put in the same form as normalizeNameAndPath, so this id matches the paths the service
    // reports.
    return config == null ? null : normalizeNameAndPath(config.getConfigFile());
  }
}
