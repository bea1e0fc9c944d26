package com.intellij.psi.css.impl.util;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Node type of the root element of a stylesheet, in CSS or a dialect of it.
 */
public class CssStylesheetElementTypeBase extends IElementType {
  /**
   * Because the language is passed in, CSS and each dialect can have its own root type built on
   * this one class.
   */
  public CssStylesheetElementTypeBase(@NonNls @NotNull String debugName, @NotNull Language language) {
    super(debugName, language);
  }
}
