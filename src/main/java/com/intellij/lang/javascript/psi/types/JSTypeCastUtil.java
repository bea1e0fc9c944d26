package com.intellij.lang.javascript.psi.types;

/**
 * Results of the assignability checks between types.
 */
public final class JSTypeCastUtil {
  public enum AssignableResult { ASSIGNABLE, NOT_ASSIGNABLE, UNKNOWN }

  private JSTypeCastUtil() {
  }
}
