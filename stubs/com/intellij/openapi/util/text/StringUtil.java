// Stand-in for the IDE platform's StringUtil: only what this project calls.
package com.intellij.openapi.util.text;

import java.util.Locale;

public final class StringUtil {
  private StringUtil() {
  }

  public static boolean isJavaIdentifier(String text) {
    if (text.isEmpty() || !Character.isJavaIdentifierStart(text.charAt(0))) return false;
    for (int i = 1; i < text.length(); i++) {
      if (!Character.isJavaIdentifierPart(text.charAt(i))) return false;
    }
    return true;
  }

  public static String toLowerCase(String text) { return text == null ? null : text.toLowerCase(Locale.ENGLISH); }
}
