package com.intellij.lang.javascript.psi.impl;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;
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
    // Only a direct IDENTIFIER child counts. Null for a null node or for a node without one.
    return node == null ? null : node.findChildByType(JSTokenTypes.IDENTIFIER);
  }

  /**
   * Whether the initializer's type is the variable's for good: a const, or any TypeScript variable.
   */
  public static boolean isStrictVariableInitializer(@NotNull com.intellij.lang.javascript.psi.JSVariable variable) {
    // A TypeScript let or var counts as strict too, not only a const.
    return variable.isConst() || com.intellij.lang.javascript.DialectDetector.isTypeScript(variable);
  }
}
