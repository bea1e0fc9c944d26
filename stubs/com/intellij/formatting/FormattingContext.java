// Stand-in for the IDE platform's FormattingContext: only what this project calls.
package com.intellij.formatting;

import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleSettings;

public final class FormattingContext {
  private final PsiElement myPsiElement;
  private final CodeStyleSettings myCodeStyleSettings;

  private FormattingContext(PsiElement psiElement, CodeStyleSettings codeStyleSettings) {
    myPsiElement = psiElement;
    myCodeStyleSettings = codeStyleSettings;
  }

  public static FormattingContext create(PsiElement psiElement, CodeStyleSettings codeStyleSettings) {
    return new FormattingContext(psiElement, codeStyleSettings);
  }

  public PsiElement getPsiElement() {
    return myPsiElement;
  }

  public CodeStyleSettings getCodeStyleSettings() {
    return myCodeStyleSettings;
  }
}
