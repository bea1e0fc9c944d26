// Stand-in for the IDE platform's ExternalDocumentationHandler: only what this project calls.
package com.intellij.lang.documentation;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

public interface ExternalDocumentationHandler {
  boolean handleExternal(PsiElement element, PsiElement originalElement);

  boolean handleExternalLink(PsiManager psiManager, String link, PsiElement context);

  boolean canFetchDocumentationLink(String link);

  String fetchExternalDocumentation(String link, PsiElement element);

  default String extractRefFromLink(String link) {
    return null;
  }

  default boolean canHandleExternal(PsiElement element, PsiElement originalElement) {
    return false;
  }
}
