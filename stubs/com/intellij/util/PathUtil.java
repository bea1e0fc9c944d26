// Stand-in for the IDE platform's PathUtil: only what this project calls.
package com.intellij.util;

public final class PathUtil {
  private PathUtil() {
  }

  /** The path of a file URL ("file:///a/b" gives "/a/b"); other URLs as they are. */
  public static String toPresentableUrl(String url) {
    return url.startsWith("file://") ? url.substring("file://".length()) : url;
  }
}
