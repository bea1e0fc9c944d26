package com.intellij.psi.css.reference;

import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;

/**
 * A reference from CSS that tells why it did not resolve.
 */
public interface CssReference extends PsiReference {
  /** The message shown for the reference when it resolves to nothing. */
  @NotNull
  String getUnresolvedMessagePattern();
}
