package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The start of a traced file's top-level code, with the trace server's ids of the file and of the code as a function.
 */
public class StaticProgramStart extends StaticCodeElement {
  private final String myFileId;
  private final int myFunctionId;

  public StaticProgramStart(@NotNull String fileId, @Nullable String file, int functionId, @Nullable String functionName,
                            @Nullable CodeRange codeRange) {
    super(file, functionName, codeRange);
    myFileId = fileId;
    myFunctionId = functionId;
  }

  public int getFunctionId() {
    return myFunctionId;
  }
}
