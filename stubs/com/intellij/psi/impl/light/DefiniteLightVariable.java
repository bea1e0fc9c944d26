// Stand-in for the IDE platform's DefiniteLightVariable (a variable made up in code, not written in a file): only what
// this project calls.
package com.intellij.psi.impl.light;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiVariable;

public class DefiniteLightVariable implements PsiVariable, PsiNamedElement {
  private final String myName;
  private final PsiType myType;
  private final PsiElement myNavigationElement;

  public DefiniteLightVariable(String name, PsiType type, PsiElement navigationElement) {
    myName = name;
    myType = type;
    myNavigationElement = navigationElement;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public PsiType getType() {
    return myType;
  }

  @Override
  public PsiElement getNavigationElement() {
    return myNavigationElement;
  }
}
