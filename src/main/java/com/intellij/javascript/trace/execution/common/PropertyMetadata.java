package com.intellij.javascript.trace.execution.common;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A value the trace server recorded, as it reports it: its name (for a property), JavaScript type, function
 * parameters, printed value, length, whether it has properties, the borders of the ranges its properties are split
 * into, and the ids of the contexts it was seen in.
 */
public class PropertyMetadata {
  private final String myName;
  private final String myType;
  private final String myParams;
  private final String myValue;
  private final int myLength;
  private final boolean myEmpty;
  private final int[] myRanges;
  private final String[] myContext;

  /**
   * Only params and value may be null; the arrays are stored as given.
   */
  public PropertyMetadata(@NotNull String name, @NotNull String type, @Nullable String params, @Nullable String value,
                          int length, boolean empty, int @NotNull [] ranges, String @NotNull [] context) {
    myName = name;
    myType = type;
    myParams = params;
    myValue = value;
    myLength = length;
    myEmpty = empty;
    myRanges = ranges;
    myContext = context;
  }

  public @NotNull String getName() {
    return myName;
  }

  /** The name as it goes between single quotes in an expression: backslashes and quotes escaped. */
  public @NotNull String getNormalizedName() {
    // Backslashes first, so the ones added before quotes are not doubled again: a'b\c becomes
    // a\'b\\c.
    return myName.replace("\\", "\\\\").replace("'", "\\'");
  }

  public @NotNull String getType() {
    return myType;
  }

  public @Nullable String getParams() {
    return myParams;
  }

  public @Nullable String getPrimitiveValue() {
    return myValue;
  }

  public int getLength() {
    return myLength;
  }

  public boolean isEmpty() {
    return myEmpty;
  }

  public int @NotNull [] getRanges() {
    return myRanges;
  }
}
