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

  default String getQuickNavigateInfo(PsiElement element, PsiElement originalElement) {
    return null;
  }

  default java.util.List<String> getUrlFor(PsiElement element, PsiElement originalElement) {
    return null;
  }

  default PsiElement getDocumentationElementForLink(PsiManager psiManager, String link, PsiElement context) {
    return null;
  }

  default PsiElement getCustomDocumentationElement(com.intellij.openapi.editor.Editor editor, com.intellij.psi.PsiFile file,
                                                   PsiElement contextElement, int targetOffset) {
    return null;
  }
}
