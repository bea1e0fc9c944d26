// Stand-in for the IDE platform's UpdateParameterInfoContext: only what this project calls.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public interface UpdateParameterInfoContext {
  PsiFile getFile();

  int getOffset();

  default PsiElement getParameterOwner() {
    return null;
  }

  /**
   * Ignored in this stub; the platform keeps the owner.
   */
  default void setParameterOwner(PsiElement owner) {
  }

  default void setCurrentParameter(int index) {
  }
}
