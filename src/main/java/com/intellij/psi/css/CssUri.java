package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

/**
 * A "url(...)" value.
 */
public interface CssUri extends CssElement {
  /** The address, without "url(" and quotes. */
  String getValue();

  /** The element holding the address. */
  PsiElement getValueElement();
}
