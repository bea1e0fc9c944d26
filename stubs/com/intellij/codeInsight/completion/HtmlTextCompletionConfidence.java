// Stand-in for the IDE platform's HtmlTextCompletionConfidence: only what this project calls.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;

public class HtmlTextCompletionConfidence {
  /** Whether the place is plain text of an HTML file; there is no HTML support here, so it never is. */
  public static boolean shouldSkipAutopopupInHtml(PsiElement contextElement, int offset) {
    return false;
  }
}
