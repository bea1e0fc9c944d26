package com.intellij.lang.javascript.psi.types;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;
import com.intellij.lang.javascript.psi.JSType;

/**
 * A type that is already widened: generic expansion leaves it as it is.
 */
public interface JSWidenType extends JSType {

  /**
   * Whether the expression stands in a const context (expr as const), where its literal types are kept.
   */
  static boolean isConstContext(@NotNull com.intellij.lang.javascript.psi.JSExpression expression) {
    com.intellij.psi.PsiElement parent = expression.getParent();
    return parent instanceof com.intellij.lang.javascript.psi.JSBinaryExpression binary &&
           binary.getOperationSign() == com.intellij.lang.javascript.JSTokenTypes.AS_KEYWORD && binary.getLOperand() == expression &&
           binary.getROperand() != null && "const".equals(binary.getROperand().getText());
  }
}
