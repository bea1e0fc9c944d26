package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The start of a traced function, with the trace server's ids of its file and of the function, and its parameters.
 */
public class StaticFuncStart extends StaticProgramStart {
  private final StaticFunctionParameter[] myParameters;

  public StaticFuncStart(@NotNull String fileId, @Nullable String file, int functionId, @Nullable String functionName,
                         @Nullable CodeRange codeRange, StaticFunctionParameter @NotNull [] parameters) {
    super(fileId, file, functionId, functionName, codeRange);
    myParameters = parameters;
  }

  public StaticFunctionParameter @NotNull [] getParameters() {
    return myParameters;
  }
}
