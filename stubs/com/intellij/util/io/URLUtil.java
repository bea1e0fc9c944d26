// Stand-in for the IDE platform's URLUtil: only what this project calls.
package com.intellij.util.io;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class URLUtil {
  public static final String SCHEME_SEPARATOR = "://";

  private URLUtil() {
  }

  /** Encodes like JavaScript's encodeURIComponent. */
  public static String encodeURIComponent(String s) {
    return URLEncoder.encode(s, StandardCharsets.UTF_8)
      .replace("+", "%20").replace("%21", "!").replace("%27", "'")
      .replace("%28", "(").replace("%29", ")").replace("%7E", "~");
  }
}
