// Stand-in for the IDE platform's PsiLanguageInjectionHost: only what this project calls.
package com.intellij.psi;

public interface PsiLanguageInjectionHost extends PsiElement {
  default boolean isValidHost() { return true; }

  default LiteralTextEscaper<? extends PsiLanguageInjectionHost> createLiteralTextEscaper() { return null; }

  /**
   * Returns the host unchanged here; the platform's hosts replace their text.
   */
  default PsiLanguageInjectionHost updateText(String text) { return this; }

  /** Receives each file injected into a host, with the places of the host it is made of. */
  @FunctionalInterface
  interface InjectedPsiVisitor {
    void visit(PsiFile injectedPsi, java.util.List<? extends Shred> places);
  }

  /** A piece of a host that an injected file is made of. */
  interface Shred {
  }
}
