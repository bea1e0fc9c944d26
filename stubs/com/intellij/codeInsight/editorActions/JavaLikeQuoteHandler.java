// Stand-in for the IDE platform's JavaLikeQuoteHandler: only what this project calls.
package com.intellij.codeInsight.editorActions;

import com.intellij.psi.PsiElement;

public interface JavaLikeQuoteHandler {
  /** The operator that joins two strings in the language. */
  String getStringConcatenationOperatorRepresentation();

  /** Whether the string the token belongs to may be split in two joined by the operator. */
  boolean canBeConcatenated(PsiElement token);
}
