package com.intellij.css.util;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers over the CSS tree.
 */
public final class CssPsiUtil {
  private CssPsiUtil() {
  }

  /**
   * Hash of an element's text that does not change with the spacing: runs of whitespace count as
   * one space, and whitespace at either end or next to ':', ';', ',' or a parenthesis does not
   * count.
   */
  public static int hashCodeForElement(@NotNull PsiElement element) {
    String text = element.getText();
    return text == null ? 0 : text.trim().replaceAll("\\s+", " ").replaceAll(" ?([:;,()]) ?", "$1").hashCode();
  }
}
