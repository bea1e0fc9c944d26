// Stand-in for the IDE platform's CompletionConfidence: only what this project calls.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ThreeState;

/** Decides whether completion pops up by itself as the user types. */
public abstract class CompletionConfidence {
  public ThreeState shouldSkipAutopopup(PsiElement contextElement, PsiFile psiFile, int offset) {
    return ThreeState.UNSURE;
  }
}
