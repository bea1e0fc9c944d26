package com.intellij.psi.css;

import com.intellij.psi.PsiFile;

/**
 * A file holding a stylesheet.
 */
public interface StylesheetFile extends PsiFile {
  /**
   * The popup factory checks this for null before using it.
   */
  CssStylesheet getStylesheet();
}
