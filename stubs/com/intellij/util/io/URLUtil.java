// Stand-in for the IDE platform's URLUtil: only what this project calls.
package com.intellij.util.io;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class URLUtil {
  public static String decode(String s) {
    return java.net.URLDecoder.decode(s, java.nio.charset.StandardCharsets.UTF_8);
  }
  public static final String SCHEME_SEPARATOR = "://";

  private URLUtil() {
  }

  /** Encodes like JavaScript's encodeURIComponent. */
  public static String encodeURIComponent(String s) {
    return URLEncoder.encode(s, StandardCharsets.UTF_8)
      .replace("+", "%20").replace("%21", "!").replace("%27", "'")
      .replace("%28", "(").replace("%29", ")").replace("%7E", "~");
  }

  /** The bytes of a "data:" URI (base64 or percent-encoded), or null when the text is no data URI or does not decode. */
  public static byte[] getBytesFromDataUri(String dataUrl) {
    if (dataUrl == null || !dataUrl.regionMatches(true, 0, "data:", 0, 5)) return null;
    int comma = dataUrl.indexOf(',');
    if (comma < 0) return null;
    String header = dataUrl.substring(5, comma);
    String data = dataUrl.substring(comma + 1);
    try {
      return header.endsWith(";base64")
             ? java.util.Base64.getMimeDecoder().decode(data)
             : java.net.URLDecoder.decode(data, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
    }
    catch (IllegalArgumentException e) {
      return null;
    }
  }
}
