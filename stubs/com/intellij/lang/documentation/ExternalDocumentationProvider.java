// Stand-in for the IDE platform's ExternalDocumentationProvider: only what this project calls.
package com.intellij.lang.documentation;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import java.util.List;

public interface ExternalDocumentationProvider {
  default String fetchExternalDocumentation(Project project, PsiElement element, List<String> docUrls, boolean onHover) {
    return null;
  }

  default boolean hasDocumentationFor(PsiElement element, PsiElement originalElement) {
    return false;
  }

  default boolean canPromptToConfigureDocumentation(PsiElement element) {
    return false;
  }

  default void promptToConfigureDocumentation(PsiElement element) {
  }
}
