// Stand-in for the IDE platform's PsiElement: only what this project calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;

public interface PsiElement {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  default Project getProject() { return null; }

  default PsiElement getParent() { return null; }

  default Language getLanguage() { return null; }

  default String getText() { return null; }

  default boolean textContains(char c) {
    String text = getText();
    return text != null && text.indexOf(c) >= 0;
  }

  default PsiReference[] getReferences() { return PsiReference.EMPTY_ARRAY; }
}
