// Stand-in for the IDE platform's PsiBasedFormatterModelWithShiftIndentInside: only what this project calls.
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.formatting.FormattingModel;
import com.intellij.psi.PsiFile;

public class PsiBasedFormatterModelWithShiftIndentInside implements FormattingModel {
  private final PsiFile myFile;
  private final Block myRootBlock;
  private final FormattingDocumentModel myDocumentModel;

  public PsiBasedFormatterModelWithShiftIndentInside(PsiFile file, Block rootBlock, FormattingDocumentModel documentModel) {
    myFile = file;
    myRootBlock = rootBlock;
    myDocumentModel = documentModel;
  }

  @Override
  public Block getRootBlock() {
    return myRootBlock;
  }

  @Override
  public FormattingDocumentModel getDocumentModel() {
    return myDocumentModel;
  }
}
