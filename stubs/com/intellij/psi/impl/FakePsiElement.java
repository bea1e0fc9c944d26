// Stand-in for the IDE platform's FakePsiElement: only what this project calls.
package com.intellij.psi.impl;

import com.intellij.psi.PsiNamedElement;

public abstract class FakePsiElement implements PsiNamedElement {
  @Override
  public String getName() {
    return null;
  }

  public void navigate(boolean requestFocus) {
  }
}
