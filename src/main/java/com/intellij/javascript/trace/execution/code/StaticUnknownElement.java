package com.intellij.javascript.trace.execution.code;

/**
 * The code element of an entry whose place in the code is not known.
 */
public final class StaticUnknownElement extends StaticCodeElement {
  /**
   * One shared instance; file and function are null.
   */
  public static final StaticUnknownElement INSTANCE = new StaticUnknownElement();

  private StaticUnknownElement() {
    // Row 0 is below the first row, so toTextRange gives an empty range and nothing is marked.
    super(null, null, new CodeRange(0, 0, 0, 0));
  }
}
