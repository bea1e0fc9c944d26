package com.intellij.lang.javascript;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * Tells the JavaScript dialect of an element.
 */
public final class DialectDetector {
  private DialectDetector() {
  }

  public static boolean isTypeScript(@Nullable PsiElement element) {
    return element != null && DialectOptionHolder.forLanguage(element.getLanguage()) == DialectOptionHolder.TS;
  }
}
