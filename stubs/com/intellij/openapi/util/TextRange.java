// Stand-in for the IDE platform's TextRange: only what this project calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public class TextRange implements Segment {
  public static final TextRange EMPTY_RANGE = new TextRange(0, 0);
  private final int myStart;
  private final int myEnd;

  public TextRange(int start, int end) {
    myStart = start;
    myEnd = end;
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
public class TextRange {
  public static final TextRange EMPTY_RANGE = new TextRange(0, 0);

  private final int myStartOffset;
  private final int myEndOffset;

  public TextRange(int startOffset, int endOffset) {
    if (startOffset > endOffset || startOffset < 0) throw new IllegalArgumentException("Invalid range [" + startOffset + "," + endOffset + ")");
    myStartOffset = startOffset;
    myEndOffset = endOffset;
  }

  public static TextRange from(int offset, int length) {
    return new TextRange(offset, offset + length);
  }

  public static TextRange create(int startOffset, int endOffset) {
    return new TextRange(startOffset, endOffset);
  }

  public static TextRange allOf(String s) {
    return new TextRange(0, s.length());
  }

  public int getStartOffset() {
    return myStartOffset;
  }

  public int getEndOffset() {
    return myEndOffset;
  }

  public int getLength() {
    return myEndOffset - myStartOffset;
  }

  public boolean isEmpty() {
    return myStartOffset >= myEndOffset;
  }

  public String substring(String str) {
    return str.substring(myStartOffset, myEndOffset);
  }

  public boolean contains(int offset) {
    return myStartOffset <= offset && offset < myEndOffset;
  }

  public boolean contains(TextRange range) {
    return myStartOffset <= range.myStartOffset && range.myEndOffset <= myEndOffset;
  }

  public TextRange shiftRight(int delta) {
    return delta == 0 ? this : new TextRange(myStartOffset + delta, myEndOffset + delta);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextRange r && r.myStart == myStart && r.myEnd == myEnd;
    return o instanceof TextRange r && r.myStartOffset == myStartOffset && r.myEndOffset == myEndOffset;
  }

  @Override
  public int hashCode() {
    return myStart * 31 + myEnd;
    return myStartOffset + myEndOffset;
  }

  @Override
  public String toString() {
    return "(" + myStart + "," + myEnd + ")";
    return "(" + myStartOffset + "," + myEndOffset + ")";
  }
}
