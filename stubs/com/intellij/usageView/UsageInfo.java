// Stand-in for the IDE platform's UsageInfo: only what this project calls.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public class UsageInfo {
  private final PsiElement myElement;

  public UsageInfo(@NotNull PsiElement element) {
    myElement = element;
  }

  public PsiElement getElement() {
    return myElement;
  }
}
