// Stand-in for the IDE platform's CharSequenceSubSequence: only what this project calls; a view of a range of chars.
package com.intellij.util.text;

import org.jetbrains.annotations.NotNull;

public class CharSequenceSubSequence implements CharSequence {
  private final CharSequence myChars;
  private final int myStart;
  private final int myEnd;

  public CharSequenceSubSequence(@NotNull CharSequence chars, int start, int end) {
    myChars = chars;
    myStart = start;
    myEnd = end;
  }

  @Override
  public int length() {
    return myEnd - myStart;
  }

  @Override
  public char charAt(int index) {
    return myChars.charAt(myStart + index);
  }

  @Override
  public @NotNull CharSequence subSequence(int start, int end) {
    return new CharSequenceSubSequence(myChars, myStart + start, myStart + end);
  }

  @Override
  public @NotNull String toString() {
    return myChars.subSequence(myStart, myEnd).toString();
  }
}
