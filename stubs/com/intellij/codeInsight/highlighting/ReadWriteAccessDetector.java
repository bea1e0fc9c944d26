// Stand-in for the IDE platform's ReadWriteAccessDetector: only what this project calls.
package com.intellij.codeInsight.highlighting;

import com.intellij.psi.PsiElement;

public abstract class ReadWriteAccessDetector {
  public abstract boolean isReadWriteAccessible(PsiElement element);
}
