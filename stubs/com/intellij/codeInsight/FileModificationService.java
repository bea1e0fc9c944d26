// Stand-in for the IDE platform's FileModificationService: only what this project calls; files are writable here.
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;

public class FileModificationService {
  private static final FileModificationService INSTANCE = new FileModificationService();

  public static FileModificationService getInstance() {
    return INSTANCE;
  }

  public boolean prepareFileForWrite(PsiElement file) {
    return true;
  }
}
