package com.intellij.javascript.trace.execution.evaluation;

import com.intellij.javascript.trace.execution.common.PropertyMetadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The trace session's answer to an evaluation: the value (none when it was not recorded), its properties, and whether
 * the file or the function was not found in the trace.
 */
public class ExpressionEvaluationResult {
  /**
   * Null when the value was not recorded.
   */
  private final PropertyMetadata myValue;
  /**
   * Stored as given, so whoever holds the array shares it.
   */
  private final PropertyMetadata[] myProperties;
  private final boolean myFileNotFound;
  /**
   * Kept apart from the file flag, so each can be told separately.
   */
  private final boolean myFunctionNotFound;

  public ExpressionEvaluationResult(@Nullable PropertyMetadata value, PropertyMetadata @NotNull [] properties,
                                    boolean fileNotFound, boolean functionNotFound) {
    myValue = value;
    myProperties = properties;
    myFileNotFound = fileNotFound;
    myFunctionNotFound = functionNotFound;
  }

  public @Nullable PropertyMetadata getValue() {
    return myValue;
  }

  public PropertyMetadata @NotNull [] getProperties() {
    return myProperties;
  }

  public boolean isFunctionNotFound() {
    return myFunctionNotFound;
  }
}
