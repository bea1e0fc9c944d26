// Stand-in for the IDE platform's GotoRelatedItem: only what this project calls.
package com.intellij.navigation;

import com.intellij.psi.PsiElement;

public class GotoRelatedItem {
  private final PsiElement myElement;
  private final String myGroup;

  public GotoRelatedItem(PsiElement element, String group) {
    myElement = element;
    myGroup = group;
  }

  public PsiElement getElement() {
    return myElement;
  }

  public String getGroup() {
    return myGroup;
  }
}
