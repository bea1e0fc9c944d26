package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.code.StaticCodeElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A return as it ran: the return statement, with the statement the tracer recorded inside it (the returned
 * expression, where an arrow function's body has no return keyword).
 */
public class RuntimeReturnStatement extends RuntimeStatement {
  private final RuntimeStatement myInReturnStatement;

  /**
   * Both the return and its inner statement carry a value; the inner statement is required.
   */
  public RuntimeReturnStatement(@NotNull StaticCodeElement codeElement, @Nullable Object value, @NotNull RuntimeStatement inReturnStatement) {
    super(codeElement, value);
    myInReturnStatement = inReturnStatement;
  }

  /**
   * Never null: every return comes with its inner statement.
   */
  public @NotNull RuntimeStatement getInReturnStatement() {
    return myInReturnStatement;
  }
}
