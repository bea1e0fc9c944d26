// Stand-in for the IDE platform's CreateParameterInfoContext: only what this project calls.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public interface CreateParameterInfoContext {
  PsiFile getFile();

  int getOffset();

  default void setItemsToShow(Object[] items) {
  }

  /**
   * Shows no hint in this stub, unlike the platform.
   */
  default void showHint(PsiElement element, int offset, ParameterInfoHandler<?, ?> handler) {
  }
}
