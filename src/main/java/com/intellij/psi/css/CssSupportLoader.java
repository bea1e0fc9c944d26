package com.intellij.psi.css;

import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;

import org.jetbrains.annotations.Nullable;

/**
 * Where CSS is understood besides stylesheets.
 */
public final class CssSupportLoader {
  private CssSupportLoader() {
  }

  /** Markup files (HTML, XHTML, XML) carry CSS in style tags and attributes. */
  public static boolean isInFileThatSupportsEmbeddedCss(@Nullable PsiFile file) {
    // Any XML-based file counts, and null gives false.
    return file instanceof XmlFile;
  }
}
