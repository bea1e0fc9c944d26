package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The start of a traced function, with the tracer's ids of its file and of the function, and its parameters.
 */
public final class StaticFuncStart extends StaticCodeElement {
  private final String myFileId;
  private final int myFunctionId;
  /**
   * Stored as given; getParameters hands out this same array, so callers must not change it.
   */
  private final StaticFunctionParameter @NotNull [] myParameters;

  /**
   * The parameter array may be empty for a function with none, but never null.
   */
  public StaticFuncStart(String fileId, @Nullable String file, int functionId, String function, @NotNull CodeRange codeRange,
                         StaticFunctionParameter @NotNull [] parameters) {
    super(file, function, codeRange);
    myFileId = fileId;
    myFunctionId = functionId;
    myParameters = parameters;
  }

  public int getFunctionId() {
    return myFunctionId;
  }

  public StaticFunctionParameter @NotNull [] getParameters() {
    return myParameters;
  }
}
