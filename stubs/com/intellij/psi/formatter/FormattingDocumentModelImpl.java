// Stand-in for the IDE platform's FormattingDocumentModelImpl: only what this project calls.
package com.intellij.psi.formatter;

import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.psi.PsiFile;

public class FormattingDocumentModelImpl implements FormattingDocumentModel {
  private final PsiFile myFile;

  public FormattingDocumentModelImpl(PsiFile file) {
    myFile = file;
  }

  public static FormattingDocumentModelImpl createOn(PsiFile file) {
    return new FormattingDocumentModelImpl(file);
  }
}
