// Stand-in for the IDE platform's QuickDocUtil: only what this project calls.
package com.intellij.codeInsight.documentation;

import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.psi.PsiElement;

public final class QuickDocUtil {
  private QuickDocUtil() {
  }

  /** The quick info as given; the stand-in adds no link to the full documentation. */
  public static String inferLinkFromFullDocumentation(DocumentationProvider provider, PsiElement element, PsiElement originalElement, String navigationInfo) {
    return navigationInfo;
  }
}
