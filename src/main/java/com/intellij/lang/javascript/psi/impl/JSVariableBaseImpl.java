package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;

import org.jetbrains.annotations.Nullable;

/**
 * The common part of variables and parameters.
 */
public final class JSVariableBaseImpl {
  private JSVariableBaseImpl() {
  }

  /**
   * The identifier that names a variable or parameter node.
   */
  @Nullable
  public static ASTNode findVariableNameIdentifier(@Nullable ASTNode node) {
    return node == null ? null : node.findChildByType(JSTokenTypes.IDENTIFIER);
  }
}
