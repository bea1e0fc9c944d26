// Stand-in for the IDE platform's XmlReadWriteAccessDetector: only what this project calls.
package com.intellij.codeInsight.highlighting;

import com.intellij.psi.PsiElement;

public class XmlReadWriteAccessDetector extends ReadWriteAccessDetector {
  @Override
  public boolean isReadWriteAccessible(PsiElement element) {
    return false;
  }
}
