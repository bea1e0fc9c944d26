// Stand-in for the IDE platform's PsiFragment: only what this project calls.
package com.intellij.dupLocator.util;

import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;

import java.util.List;

public abstract class PsiFragment {
  private final PsiElement[] myElements;

  protected PsiFragment(List<? extends PsiElement> elements) {
    myElements = elements.toArray(PsiElement.EMPTY_ARRAY);
  }

  public PsiElement[] getElements() {
    return myElements;
  }

  public int getStartOffset() {
    return myElements.length == 0 ? -1 : myElements[0].getTextOffset();
  }

  public abstract boolean isEqual(PsiElement[] elements, int discardCost);

  public abstract UsageInfo getUsageInfo();
}
