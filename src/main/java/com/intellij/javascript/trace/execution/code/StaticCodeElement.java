package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.Nullable;

/**
 * A place in the traced code that the trace server reports by id (a function start or end, a statement, ...): the URL
 * of its file, the function it is in and its range.
 */
public abstract class StaticCodeElement {
  private final String myFile;
  private final String myFunctionName;
  private final CodeRange myCodeRange;

  protected StaticCodeElement(@Nullable String file, @Nullable String functionName, @Nullable CodeRange codeRange) {
    myFile = file;
    myFunctionName = functionName;
    myCodeRange = codeRange;
  }

  public @Nullable String getFile() {
    return myFile;
  }

  public @Nullable String getFunctionName() {
    return myFunctionName;
  }

  public @Nullable CodeRange getCodeRange() {
    return myCodeRange;
  }
}
