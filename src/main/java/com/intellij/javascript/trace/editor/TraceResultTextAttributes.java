package com.intellij.javascript.trace.editor;

import com.intellij.openapi.editor.colors.TextAttributesKey;

import static com.intellij.openapi.editor.colors.TextAttributesKey.createTextAttributesKey;

/**
 * The editor colors that mark what a trace ran: the scopes, exceptions, value hints, the statements on the execution path
 * and the execution times.
 */
public final class TraceResultTextAttributes {
  /**
   * These names are the keys color schemes store the colors under, so renaming one drops any
   * custom color saved for it.
   */
  public static final TextAttributesKey FUNCTION_SCOPE = createTextAttributesKey("TRACE_FUNCTION_SCOPE");
  public static final TextAttributesKey PROGRAM_SCOPE = createTextAttributesKey("TRACE_PROGRAM_SCOPE");
  public static final TextAttributesKey EXCEPTION = createTextAttributesKey("TRACE_EXCEPTION");
  public static final TextAttributesKey VALUE_HINT = createTextAttributesKey("TRACE_VALUE_HINT");
  /**
   * Two separate keys, so the two path levels can be colored apart.
   */
  public static final TextAttributesKey PATH_LEVEL_ONE = createTextAttributesKey("TRACE_PATH_LEVEL_ONE");
  public static final TextAttributesKey PATH_LEVEL_TWO = createTextAttributesKey("TRACE_PATH_LEVEL_TWO");
  public static final TextAttributesKey EXECUTION_TIME = createTextAttributesKey("TRACE_EXECUTION_TIME");

  private TraceResultTextAttributes() {
  }
}
