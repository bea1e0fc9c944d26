// Stand-in for the IDE platform's PathUtil: only what this project calls.
package com.intellij.util;

public final class PathUtil {
  public static String getJarPathForClass(Class<?> aClass) {
    java.security.CodeSource source = aClass.getProtectionDomain().getCodeSource();
    return source == null ? null : new java.io.File(source.getLocation().getPath()).getPath();
  }
  private PathUtil() {
  }

  /** The part after the last '/' (system-independent paths). */
  public static String getFileName(String path) {
    return path.substring(path.lastIndexOf('/') + 1);
  }

  /** The part before the last '/', or "" when there is none. */
  public static String getParentPath(String path) {
    int slash = path.lastIndexOf('/');
    return slash < 0 ? "" : path.substring(0, slash);
  }

  /** The path of a file URL ("file:///a/b" gives "/a/b"); other URLs as they are. */
  public static String toPresentableUrl(String url) {
    return url.startsWith("file://") ? url.substring("file://".length()) : url;
  }
}
