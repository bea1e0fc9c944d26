package com.intellij.psi.jsp.el;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;

/**
 * Gives references to EL string literals that a plug-in recognises, such as role names in security expressions.
 */
public interface ElLiteralCustomReferenceProvider {
  /**
   * Providers are registered under this extension point name.
   */
  ExtensionPointName<ElLiteralCustomReferenceProvider> EP_NAME = ExtensionPointName.create("com.intellij.javaee.el.literalCustomReferenceProvider");

  /** Whether this provider gives the literal its references. */
  boolean accept(@NotNull ELLiteralExpression elLiteral);

  /**
   * Called for a literal this provider accepted. It never returns null; no references means an
   * empty array.
   */
  @NotNull PsiReference[] createReferences(@NotNull ELLiteralExpression elLiteral);
}
