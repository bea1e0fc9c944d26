package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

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
    // Normalizing after the join lets "../" climb above the base: base "/p/src" with "../lib"
    // gives "/p/lib".
    return FileUtil.toCanonicalPath(baseUrl + "/" + path);
  }

  /** The file at the path: an absolute path as it is, a relative one from the base URL folder; null if none is there. */
  @Nullable
  public static VirtualFile getPathRelativeBaseUrlOrSelfIfAbsolute(@NotNull VirtualFile baseUrl, @NotNull String path) {
    if (FileUtil.isAbsolute(path)) return baseUrl.getFileSystem().findFileByPath(path);
    // The relative path is normalized on its own, then looked up from the base folder.
    return baseUrl.findFileByRelativePath(FileUtil.toCanonicalPath(path));
  }

  @NotNull
  public static JSModulePattern createPatternForString(@NotNull String pattern, boolean canStartWith) {
    return new JSModulePattern(pattern, canStartWith);
  }

  /**
   * The pattern that matches the name with the longest fixed text before its *, and what the * stands for; null when
   * none matches.
   */
  @Nullable
  public static Pair<JSModulePattern, String> findMaxElementByPaths(@NotNull String name, @NotNull Collection<JSModulePattern> patterns) {
    Pair<JSModulePattern, String> best = null;
    // An empty collection, or no match at all, gives null.
    for (JSModulePattern pattern : patterns) {
      String star = pattern.match(name);
      if (star != null && (best == null || pattern.getPrefixLength() > best.first.getPrefixLength())) {
        best = Pair.create(pattern, star);
      }
    }
    return best;
  }
}
