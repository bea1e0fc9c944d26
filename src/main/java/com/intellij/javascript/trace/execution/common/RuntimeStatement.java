package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.code.CodeElement;
import com.intellij.javascript.trace.execution.code.CodeRange;
import com.intellij.javascript.trace.execution.code.StaticCodeElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A statement as it ran in a function scope: its code element and the value the tracer recorded for it.
 */
public class RuntimeStatement implements CodeElement {
  /**
   * Gives the statement its kind and place; visitors reach the kind through
   * getCodeElement().accept.
   */
  private final StaticCodeElement myCodeElement;
  private final Object myValue;

  /**
   * Both are stored as given, without copies.
   */
  public RuntimeStatement(@NotNull StaticCodeElement codeElement, @Nullable Object value) {
    myCodeElement = codeElement;
    myValue = value;
  }

  public @NotNull StaticCodeElement getCodeElement() {
    return myCodeElement;
  }

  /** The recorded value (a JSON value); null when none was recorded. */
  public @Nullable Object getValue() {
    return myValue;
  }

  @Override
  public @NotNull CodeRange getCodeRange() {
    // Delegates, so a mapped position later set on the element's range shows here too.
    return myCodeElement.getCodeRange();
  }
}
