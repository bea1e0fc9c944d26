// Stand-in for the IDE platform's FileModificationService: only what this project calls.
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;

public class FileModificationService {
  private static final FileModificationService INSTANCE = new FileModificationService();

  public static FileModificationService getInstance() {
    return INSTANCE;
  }

  /** No file is read-only here. */
  public boolean preparePsiElementsForWrite(PsiElement[] elements) {
    return true;
  }

  public boolean prepareFileForWrite(PsiElement file) {
    return true;
  }
}
