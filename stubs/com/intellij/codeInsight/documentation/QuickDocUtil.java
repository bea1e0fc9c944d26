// Stand-in for the IDE platform's QuickDocUtil: only what this project calls.
package com.intellij.codeInsight.documentation;

import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.psi.PsiElement;

public final class QuickDocUtil {
  private QuickDocUtil() {
  }

  /** No documentation popup is open here. */
  public static DocumentationComponent getActiveDocComponent(com.intellij.openapi.project.Project project) {
    return null;
  }

  /** No documentation popup is open here to show the text. */
  public static void updateQuickDoc(com.intellij.openapi.project.Project project, PsiElement element, String documentation) {
  }

  /** The quick info as given; the stand-in adds no link to the full documentation. */
  public static String inferLinkFromFullDocumentation(DocumentationProvider provider, PsiElement element, PsiElement originalElement, String navigationInfo) {
    return navigationInfo;
  }
}
