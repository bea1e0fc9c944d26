package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

/**
 * A PSI element of JavaScript or TypeScript code.
 */
public interface JSElement extends PsiElement {
  /**
   * The element's name; null for an element that has none (named elements give theirs).
   */
  @org.jetbrains.annotations.Nullable
  default String getName() {
    // Elements with a name override this; JSNamedElement makes it abstract again.
    return null;
  }
}
