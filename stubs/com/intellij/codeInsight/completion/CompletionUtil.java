// Stand-in for the IDE platform's CompletionUtil: only what this project calls; outside completion an element is its own original.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;

public final class CompletionUtil {
  public static <T extends PsiElement> T getOriginalOrSelf(T element) {
    return element;
  }

  public static <T extends PsiElement> T getOriginalElement(T element) {
    return element;
  }
}
