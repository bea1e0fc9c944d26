// Stand-in for the IDE platform's ProblemDescriptorBase: a problem found on an element.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public class ProblemDescriptorBase implements ProblemDescriptor {
  private final PsiElement myElement;
  private final String myDescription;
  private final LocalQuickFix[] myFixes;
  private final ProblemHighlightType myHighlightType;

  public ProblemDescriptorBase(PsiElement element, String description, LocalQuickFix[] fixes, ProblemHighlightType highlightType) {
    myElement = element;
    myDescription = description;
    myFixes = fixes == null ? LocalQuickFix.EMPTY_ARRAY : fixes;
    myHighlightType = highlightType;
  }

  @Override
  public PsiElement getPsiElement() {
    return myElement;
  }

  @Override
  public String getDescriptionTemplate() {
    return myDescription;
  }

  @Override
  public LocalQuickFix[] getFixes() {
    return myFixes;
  }

  public ProblemHighlightType getHighlightType() {
    return myHighlightType;
  }
}
