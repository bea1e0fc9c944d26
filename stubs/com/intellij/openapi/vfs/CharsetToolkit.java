// Stand-in for the IDE platform's CharsetToolkit: only what this project calls.
package com.intellij.openapi.vfs;

import java.nio.charset.Charset;

public final class CharsetToolkit {
  private CharsetToolkit() {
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
