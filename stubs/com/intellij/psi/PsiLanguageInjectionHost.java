// Stand-in for the IDE platform's PsiLanguageInjectionHost: only what this project calls.
package com.intellij.psi;

public interface PsiLanguageInjectionHost extends PsiElement {
  default boolean isValidHost() { return true; }

  default LiteralTextEscaper<? extends PsiLanguageInjectionHost> createLiteralTextEscaper() { return null; }

  default PsiLanguageInjectionHost updateText(String text) { return this; }
}
