package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.descriptor.CssMediaType;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * An "@import" rule.
 */
public interface CssImport extends CssElement {
  /**
   * Shared empty array, to return where there are no imports without allocating.
   */
  CssImport[] EMPTY_ARRAY = new CssImport[0];

  /** The addresses the rule names, as written. */
  String @NotNull [] getUriStrings();

  /** The elements that hold the addresses. */
  PsiElement @NotNull [] getUriElements();

  /** Whether the rule applies on screen. */
  boolean isScreen();

  /** The media types the rule is limited to. */
  @NotNull
  Set<CssMediaType> getMediaTypes();

  /** The stylesheets the addresses lead to. */
  PsiFile @NotNull [] resolve();
}
