// Stand-in for the IDE platform's JamPomTarget: only what this project calls.
package com.intellij.jam;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiTarget;

public class JamPomTarget implements PsiTarget {
  private final JamElement myElement;
  private final JamStringAttributeElement<String> myName;

  public JamPomTarget(JamElement element, JamStringAttributeElement<String> name) {
    myElement = element;
    myName = name;
  }

  public JamElement getJamElement() {
    return myElement;
  }

  /** The literal of the name. */
  @Override
  public PsiElement getNavigationElement() {
    return myName.getPsiLiteral();
  }
}
