// Stand-in for the IDE platform's TextRange: only what this project calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public class TextRange implements Segment {
  public static final TextRange EMPTY_RANGE = new TextRange(0, 0);
  private final int myStart;
  private final int myEnd;

  public TextRange(int start, int end) {
    // Any pair of offsets is accepted here, so a reversed range is merely empty; the platform's
    // TextRange throws IllegalArgumentException when start is negative or above end.
    myStart = start;
    myEnd = end;
  }

  public static @NotNull TextRange create(@NotNull Segment segment) {
    return create(segment.getStartOffset(), segment.getEndOffset());
  }

  public static @NotNull TextRange create(int start, int end) {
    return new TextRange(start, end);
  }

  public static @NotNull TextRange from(int offset, int length) {
    return new TextRange(offset, offset + length);
  }

  @Override
  public int getStartOffset() {
    return myStart;
  }

  @Override
  public int getEndOffset() {
    return myEnd;
  }

  public int getLength() {
    return myEnd - myStart;
  }

  public boolean isEmpty() {
    return myStart >= myEnd;
  }

  public boolean contains(int offset) {
    return myStart <= offset && offset < myEnd;
  }

  public boolean containsOffset(int offset) {
    return myStart <= offset && offset <= myEnd;
  }

  public boolean contains(@NotNull TextRange range) {
    return myStart <= range.myStart && range.myEnd <= myEnd;
  }

  public @NotNull String substring(@NotNull String s) {
    return s.substring(myStart, myEnd);
  }

  public @NotNull TextRange shiftRight(int delta) {
    return new TextRange(myStart + delta, myEnd + delta);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextRange r && r.myStart == myStart && r.myEnd == myEnd;
  }

  @Override
  public int hashCode() {
    return myStart * 31 + myEnd;
  }

  @Override
  public String toString() {
    return "(" + myStart + "," + myEnd + ")";
  }



  public static TextRange allOf(String s) {
    return new TextRange(0, s.length());
  }

  public @NotNull String replace(@NotNull String original, @NotNull String replacement) {
    return original.substring(0, getStartOffset()) + replacement + original.substring(getEndOffset());
  }

  public boolean intersects(@NotNull TextRange range) {
    return getStartOffset() <= range.getEndOffset() && range.getStartOffset() <= getEndOffset();
  }

  public CharSequence subSequence(CharSequence text) {
    return text.subSequence(getStartOffset(), getEndOffset());
  }
}
