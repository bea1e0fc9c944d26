// Stand-in for the IDE platform's StringUtilRt: only what this project calls.
package com.intellij.openapi.util.text;

public class StringUtilRt {
  public static boolean endsWithIgnoreCase(CharSequence text, CharSequence suffix) {
    int l1 = text.length();
    int l2 = suffix.length();
    if (l1 < l2) return false;
    return text.toString().regionMatches(true, l1 - l2, suffix.toString(), 0, l2);
  }
}
