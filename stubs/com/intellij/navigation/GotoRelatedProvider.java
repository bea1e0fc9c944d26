// Stand-in for the IDE platform's GotoRelatedProvider: only what this project calls.
package com.intellij.navigation;

import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.List;

public abstract class GotoRelatedProvider {
  public List<? extends GotoRelatedItem> getItems(PsiElement context) {
    return Collections.emptyList();
  }
}
