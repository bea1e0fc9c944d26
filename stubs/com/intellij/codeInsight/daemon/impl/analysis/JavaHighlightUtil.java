// Stand-in for the IDE platform's JavaHighlightUtil: only what this project calls.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.psi.PsiType;

public final class JavaHighlightUtil {
  /** The type as shown in messages: its short form, "null" for none. */
  public static String formatType(PsiType type) {
    return type == null ? "null" : type.getPresentableText();
  }
}
