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
    if (type instanceof JSCompositeTypeBaseImpl composite && composite.getTypes().size() == 1) return composite.getTypes().get(0);
    return type;
  }
}
