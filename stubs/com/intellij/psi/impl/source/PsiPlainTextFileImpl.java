// Stand-in for the IDE platform's PsiPlainTextFileImpl: only what this project calls.
package com.intellij.psi.impl.source;

import com.intellij.psi.FileViewProvider;

public class PsiPlainTextFileImpl extends PsiFileImpl {
  private final FileViewProvider myViewProvider;

  public PsiPlainTextFileImpl(FileViewProvider viewProvider) {
    myViewProvider = viewProvider;
  }

  @Override
  public FileViewProvider getViewProvider() {
    return myViewProvider;
  }
}
