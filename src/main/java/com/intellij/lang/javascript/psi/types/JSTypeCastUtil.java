package com.intellij.lang.javascript.psi.types;

/**
 * Results of the assignability checks between types.
 */
public final class JSTypeCastUtil {
  /**
   * A strict result is final; a weak one (ASSIGNABLE, NOT_ASSIGNABLE) leaves the decision to the type's own rules.
   */
  public enum AssignableResult {
    STRICTLY_ASSIGNABLE(true, true), STRICTLY_NOT_ASSIGNABLE(false, true), ASSIGNABLE(true, false), NOT_ASSIGNABLE(false, false);

    private final boolean myAssignable;
    private final boolean myStrict;

    AssignableResult(boolean assignable, boolean strict) {
      myAssignable = assignable;
      myStrict = strict;
    }

    public boolean isAssignable() {
      return myAssignable;
    }

    public boolean isStrict() {
      return myStrict;
    }
  }

  private JSTypeCastUtil() {
  }

  public static AssignableResult toStrictAssignable(boolean assignable) {
    return assignable ? AssignableResult.STRICTLY_ASSIGNABLE : AssignableResult.STRICTLY_NOT_ASSIGNABLE;
  }
}
