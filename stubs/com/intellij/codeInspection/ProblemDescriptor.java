// Stand-in for the IDE platform's ProblemDescriptor: only what this project calls.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public interface ProblemDescriptor {
  ProblemDescriptor[] EMPTY_ARRAY = new ProblemDescriptor[0];

  PsiElement getPsiElement();

  String getDescriptionTemplate();

  default QuickFix<?>[] getFixes() {
    return QuickFix.EMPTY_ARRAY;
  }
}
