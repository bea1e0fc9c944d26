package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for union and intersection types.
 */
public final class JSCompositeTypeImpl {
  private JSCompositeTypeImpl() {
  }

  /**
   * A composite of one type is that type; any other type is returned as it is.
   */
  @NotNull
  public static JSType optimizeTypeIfComposite(@NotNull JSType type) {
    // Only a composite with exactly one member is unwrapped. An empty one is returned as it is.
    if (type instanceof JSCompositeTypeBaseImpl composite && composite.getTypes().size() == 1) return composite.getTypes().get(0);
    return type;
  }

  /**
   * The type values of both types have: the union of the two; one alone when the other is equivalent to it.
   */
  @NotNull
  public static JSType getCommonType(@NotNull JSType type1, @NotNull JSType type2, @NotNull JSTypeSource source, boolean optimize) {
    // Compared without resolving, so types that are equal only after resolution still form a
    // union.
    if (type1.isEquivalentTo(type2, null, false)) return type1;
    JSType union = JSCompositeTypeFactory.createUnionType(source, type1, type2);
    return optimize ? optimizeTypeIfComposite(union) : union;
  }
}
