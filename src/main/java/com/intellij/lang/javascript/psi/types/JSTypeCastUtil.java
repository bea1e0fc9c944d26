package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Results of the assignability checks between types.
 */
public final class JSTypeCastUtil {
  /**
   * A strict result is final; a weak one (ASSIGNABLE, NOT_ASSIGNABLE) leaves the decision to the type's own rules.
   */
  public enum AssignableResult {
    /**
     * A strict result is final; a weak one leaves the decision to the type's own rules.
     */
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

  /**
   * Key of the strictNullChecks setting in a ProcessingContext.
   */
  public static final String STRICT_NULL_CHECKS = "JSTypeCastUtil.strictNullChecks";

  /**
   * Holds static helpers only and is never instantiated.
   */
  private JSTypeCastUtil() {
  }

  public static boolean strictNullChecks(@Nullable ProcessingContext context) {
    // A null context or a missing setting counts as off; Boolean.TRUE.equals also copes with null.
    return context != null && Boolean.TRUE.equals(context.get(STRICT_NULL_CHECKS));
  }

  /**
   * Two lists of types are equivalent when they have the same length and their types are equivalent pairwise.
   */
  public static boolean areListsEquivalent(@NotNull List<? extends JSType> list1, @NotNull List<? extends JSType> list2,
                                           @Nullable ProcessingContext context, boolean allowResolve) {
    // The sizes are checked first, so the loop stays within both lists.
    if (list1.size() != list2.size()) return false;
    for (int i = 0; i < list1.size(); i++) {
      if (!JSType.isEquivalentToSafe(list1.get(i), list2.get(i), context, allowResolve)) return false;
    }
    return true;
  }

  /**
   * A union or intersection declared in TypeScript code, where TypeScript's rules for its members hold.
   */
  /**
   * Whether every value of the type is falsy: null, undefined, void, false, "", 0 and 0n, or a union of them.
   */
  public static boolean isFalsy(@Nullable JSType type) {
    if (type == null) return false;
    if (type instanceof JSUnionType union) {
      // An empty union is not falsy; without the emptiness test allMatch would answer true for it.
      return !union.getTypes().isEmpty() && union.getTypes().stream().allMatch(JSTypeCastUtil::isFalsy);
    }
    if (type instanceof com.intellij.lang.javascript.psi.types.primitives.JSNullType ||
        type instanceof com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType ||
        type instanceof com.intellij.lang.javascript.psi.types.primitives.JSVoidType) {
      return true;
    }
    if (type instanceof JSPrimitiveLiteralType<?> literal) {
      Object value = literal.getLiteral();
      if (value instanceof Boolean b) return !b;
      if (value instanceof String s) return s.isEmpty();
      // NaN is falsy as in JavaScript, and -0.0 compares equal to 0.
      if (value instanceof Double d) return d == 0 || d.isNaN();
      // The zero bigint 0n.
      if (value instanceof java.math.BigInteger i) return i.signum() == 0;
    }
    return false;
  }

  public static boolean isStrictTypeScriptUnionType(@NotNull JSUnionOrIntersectionType type) {
    return type.isTypeScript() && type.isSourceStrict();
  }

  /**
   * A type made by a type operator (keyof T, unique symbol, readonly T[]).
   */
  public static boolean isTypeOperatorLikeType(@Nullable JSType type) {
    return type instanceof TypeScriptTypeOperatorJSTypeImpl;
  }

  public static AssignableResult toStrictAssignable(boolean assignable) {
    // Turns a plain yes or no into a final result.
    return assignable ? AssignableResult.STRICTLY_ASSIGNABLE : AssignableResult.STRICTLY_NOT_ASSIGNABLE;
  }
}
