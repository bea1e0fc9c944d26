// Stand-in for the IDE platform's FormatterUtil: only what this project calls.
package com.intellij.psi.formatter;

import com.intellij.lang.ASTNode;
import com.intellij.psi.TokenType;
import org.jetbrains.annotations.Nullable;

public final class FormatterUtil {
  private FormatterUtil() {
  }

  public static @Nullable ASTNode getPreviousNonWhitespaceSibling(@Nullable ASTNode node) {
    ASTNode prev = node == null ? null : node.getTreePrev();
    while (prev != null && (prev.getElementType() == TokenType.WHITE_SPACE || prev.getText().isBlank())) prev = prev.getTreePrev();
    return prev;
  }
}
