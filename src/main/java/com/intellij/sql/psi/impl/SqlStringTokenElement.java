package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

/**
 * A string literal token: the whole literal, quotes and prefix included.
 */
public class SqlStringTokenElement extends SqlTokenElement {
  /**
   * getStringElement recognizes literals by this class, on the token or on its parent.
   */
  public SqlStringTokenElement(@NotNull IElementType type, @NotNull CharSequence text) {
    super(type, text);
  }
}
