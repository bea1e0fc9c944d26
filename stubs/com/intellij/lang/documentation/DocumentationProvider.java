// Stand-in for the IDE platform's DocumentationProvider: only what this project calls.
package com.intellij.lang.documentation;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

public interface DocumentationProvider {
  default String generateDoc(PsiElement element, PsiElement originalElement) {
    return null;
  }

  default PsiElement getDocumentationElementForLookupItem(PsiManager psiManager, Object object, PsiElement element) {
    return null;
  }
}
