package com.intellij.psi.css;

import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An id suffix of a selector ("#main"); its name is the id without the '#', unescaped.
 */
public interface CssIdSelector extends CssSelectorSuffix, PsiNamedElement {
  @Override
  @NotNull
  String getName();

  /**
   * Redeclared without a body, so every id selector must give its type instead of using the
   * text-based default.
   */
  @NotNull
  CssSelectorSuffixType getType();

  /** The ruleset whose selector holds the suffix, or null outside one. */
  @Nullable
  CssRuleset getRuleset();
}
