// Stand-in for the IDE platform's TypeConversionUtil: only what this project calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;

import java.util.List;

public final class TypeConversionUtil {
  private static final List<PsiPrimitiveType> NUMERIC =
    List.of(PsiType.BYTE, PsiType.SHORT, PsiType.CHAR, PsiType.INT, PsiType.LONG, PsiType.FLOAT, PsiType.DOUBLE);

  private TypeConversionUtil() {
  }

  public static boolean isNumericType(PsiType type) {
    PsiPrimitiveType unboxed = PsiPrimitiveType.getUnboxedType(type);
    return type != null && (NUMERIC.contains(type) || unboxed != null && NUMERIC.contains(unboxed));
  }

  /** Binary numeric promotion of the unboxed types: double, float, long, else int. */
  public static PsiType unboxAndBalanceTypes(PsiType type1, PsiType type2) {
    PsiType t1 = unbox(type1);
    PsiType t2 = unbox(type2);
    for (PsiType wide : new PsiType[]{PsiType.DOUBLE, PsiType.FLOAT, PsiType.LONG}) {
      if (wide.equals(t1) || wide.equals(t2)) return wide;
    }
    return PsiType.INT;
  }

  private static PsiType unbox(PsiType type) {
    PsiPrimitiveType unboxed = PsiPrimitiveType.getUnboxedType(type);
    return unboxed != null ? unboxed : type;
  }

  /** Whether the type is a primitive (not the null type) or the wrapper of one. */
  public static boolean isPrimitiveAndNotNullOrWrapper(PsiType type) {
    if (type instanceof PsiPrimitiveType) return !"null".equals(type.getCanonicalText());
    return PsiPrimitiveType.getUnboxedType(type) != null;
  }

  /** Whether a value of the right type can be assigned to the left one: anything but a primitive to Object, else the same type. */
  public static boolean isAssignable(PsiType left, PsiType right) {
    if (left == null || right == null) return false;
    // A primitive is never assignable to Object here, unlike the platform, which allows it by
    // boxing.
    if ("java.lang.Object".equals(left.getCanonicalText())) return !(right instanceof PsiPrimitiveType);
    return left.isAssignableFrom(right);
  }
}
