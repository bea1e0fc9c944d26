// Stand-in for the IDE platform's CharsetToolkit: only what this project calls.
package com.intellij.openapi.vfs;

import java.nio.charset.Charset;

public final class CharsetToolkit {
  private CharsetToolkit() {
  }

  /** The stream past a leading UTF-8 byte order mark, if it has one. */
  public static java.io.InputStream inputStreamSkippingBOM(java.io.InputStream stream) throws java.io.IOException {
    java.io.PushbackInputStream in = new java.io.PushbackInputStream(stream, 3);
    byte[] head = new byte[3];
    int n = in.readNBytes(head, 0, 3);
    if (n == 3 && head[0] == (byte)0xEF && head[1] == (byte)0xBB && head[2] == (byte)0xBF) return in;
    if (n > 0) in.unread(head, 0, n);
    return in;
  }

  /** The charset of the name; null for a null or unknown name. */
  public static Charset forName(String name) {
    if (name == null) return null;
    try {
      return Charset.forName(name);
    }
    catch (IllegalArgumentException e) {
      return null;
    }
  }
}
