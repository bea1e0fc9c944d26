package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The start of a traced program (a script), with the tracer's ids of its file and of its top-level function.
 */
public final class StaticProgramStart extends StaticCodeElement {
  private final String myFileId;
  private final int myFunctionId;

  /**
   * RuntimeFunctionScope tests for this class in isProgram and reads its function id through a
   * cast in getFunctionId.
   */
  public StaticProgramStart(String fileId, @Nullable String file, int functionId, String function, @NotNull CodeRange codeRange) {
    super(file, function, codeRange);
    myFileId = fileId;
    myFunctionId = functionId;
  }

  public int getFunctionId() {
    return myFunctionId;
  }
}
