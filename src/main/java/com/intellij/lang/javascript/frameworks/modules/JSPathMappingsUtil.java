package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.openapi.util.io.FileUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Paths of module mappings (tsconfig paths, include and exclude), which are relative to a base URL.
 */
public final class JSPathMappingsUtil {
  private JSPathMappingsUtil() {
  }

  /**
   * An absolute path as it is; a relative one joined to the base URL and normalized (./ and ../ taken out).
   */
  @NotNull
  public static String getStringPathRelativeBaseUrlOrSelfIfAbsolute(@NotNull String baseUrl, @NotNull String path) {
    if (FileUtil.isAbsolute(path)) return path;
    return FileUtil.toCanonicalPath(baseUrl + "/" + path);
  }
}
