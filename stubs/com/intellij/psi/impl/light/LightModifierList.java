// Stand-in for the IDE platform's LightModifierList (a modifier list with no source): only what this project calls.
package com.intellij.psi.impl.light;

import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiModifierList;

public class LightModifierList implements PsiModifierList {
  private final PsiManager myManager;

  public LightModifierList(PsiManager manager) {
    myManager = manager;
  }

  @Override
  public PsiManager getManager() {
    return myManager;
  }
}
