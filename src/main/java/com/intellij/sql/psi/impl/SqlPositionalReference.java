package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

/**
 * A column named by its place in the select list: ORDER BY 1.
 */
public class SqlPositionalReference extends SqlExpressionImpl {
  public SqlPositionalReference(@NotNull IElementType elementType) {
    super(elementType);
  }

  /** The place written, counting from 1, or -1 when the text is no number. */
  public int getPosition() {
    try {
      // Whitespace is trimmed; 0, negatives and places past the list pass unchecked, while a
      // number too big for int gives -1.
      return Integer.parseInt(getText().trim());
    }
    catch (NumberFormatException e) {
      return -1;
    }
  }
}
