package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A template literal type `a${T}b`: texts and the types between them; there is always one text more than types.
 */
public interface JSTemplateLiteralType extends JSType {
  /**
   * Texts always number one more than types: `a${T}b` gives texts "a" and "b" and the single type
   * T.
   */
  @NotNull
  List<String> getTexts();

  @NotNull
  List<JSType> getTypes();

  boolean allowWidening();

  /**
   * A copy that differs only in the widening flag.
   */
  @NotNull
  JSType copyWithAllowWidening(boolean allowWidening);

  /**
   * string when the type may widen, else the type itself.
   */
  @NotNull
  JSType widen(boolean allowResolve);
}
