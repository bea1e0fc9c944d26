// Stand-in for the IDE platform's TextRange: only what this project calls.
package com.intellij.openapi.util;

import java.util.Objects;

public class TextRange {
  private final int myStartOffset;
  private final int myEndOffset;

  public TextRange(int startOffset, int endOffset) {
    myStartOffset = startOffset;
    myEndOffset = endOffset;
  }

  public static TextRange from(int offset, int length) { return new TextRange(offset, offset + length); }

  public int getStartOffset() { return myStartOffset; }

  public int getEndOffset() { return myEndOffset; }

  public int getLength() { return myEndOffset - myStartOffset; }

  public String substring(String text) { return text.substring(myStartOffset, myEndOffset); }

  public boolean contains(int offset) { return myStartOffset <= offset && offset < myEndOffset; }

  public boolean contains(TextRange range) { return myStartOffset <= range.myStartOffset && range.myEndOffset <= myEndOffset; }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextRange range && range.myStartOffset == myStartOffset && range.myEndOffset == myEndOffset;
  }

  @Override
  public int hashCode() { return Objects.hash(myStartOffset, myEndOffset); }

  @Override
  public String toString() { return "(" + myStartOffset + "," + myEndOffset + ")"; }
}
