// Stand-in for the IDE platform's QuickDocUtil: only what this project calls.
package com.intellij.codeInsight.documentation;

import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.psi.PsiElement;

public final class QuickDocUtil {
  private QuickDocUtil() {
  }

  private static final java.util.Map<com.intellij.openapi.project.Project, DocumentationComponent> ourActive =
    java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

  /** The project's documentation popup; null while none has shown a text. */
  public static DocumentationComponent getActiveDocComponent(com.intellij.openapi.project.Project project) {
    return ourActive.get(project);
  }

  /** Shows the text in the project's documentation popup, as the host does when a provider's later text for the element arrives. */
  public static void updateQuickDoc(com.intellij.openapi.project.Project project, PsiElement element, String documentation) {
    ourActive.computeIfAbsent(project, p -> new DocumentationComponent()).setText(documentation);
  }

  /** The quick info as given; the stand-in adds no link to the full documentation. */
  public static String inferLinkFromFullDocumentation(DocumentationProvider provider, PsiElement element, PsiElement originalElement, String navigationInfo) {
    return navigationInfo;
  }
}
