package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssSupportLoader;
import com.intellij.psi.css.StylesheetFile;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the CSS inspections.
 */
public abstract class CssBaseInspection extends LocalInspectionTool {
  /** Only elements of stylesheets, or of CSS inside markup, are inspected. */
  protected boolean isSuitableElement(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    // Stylesheet files pass without asking the loader. Any other file passes only when the loader
    // reports embedded CSS support.
    return file instanceof StylesheetFile || CssSupportLoader.isInFileThatSupportsEmbeddedCss(file);
  }
}
