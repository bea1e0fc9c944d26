package com.intellij.psi.css;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * An "@import" rule.
 */
public interface CssImport extends CssElement {
  /** The addresses the rule names, as written. */
  String @NotNull [] getUriStrings();

  /** The stylesheets the addresses lead to. */
  PsiFile @NotNull [] resolve();
}
