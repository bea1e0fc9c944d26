// Stand-in for the IDE platform's CharTable: only what this project calls.
package com.intellij.util;

public interface CharTable {
  CharSequence intern(CharSequence baseText, int startOffset, int endOffset);

  default CharSequence intern(CharSequence text) {
    return intern(text, 0, text.length());
  }
}
