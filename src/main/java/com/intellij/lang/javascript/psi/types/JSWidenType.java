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
  /**
   * The type as a value of it is typed where it is written: literal types widened to their primitive, unless the
   * place is a const context (as const).
   */
  @NotNull
  static JSType createWidening(@NotNull JSType type, @NotNull com.intellij.psi.PsiElement contextOwner) {
    // In a const context literal types are kept as written, e.g. the 1 in 1 as const stays the
    // type 1.
    if (contextOwner instanceof com.intellij.lang.javascript.psi.JSExpression expression && isConstContext(expression)) return type;
    JSType widened = com.intellij.lang.javascript.psi.JSTypeUtils.widenLiteralTypes(type);
    // When widening gives null, the type is returned as it is.
    return widened == null ? type : widened;
  }

  static boolean isConstContext(@NotNull com.intellij.lang.javascript.psi.JSExpression expression) {
    com.intellij.psi.PsiElement parent = expression.getParent();
    // Only the left operand of an as expression counts, and the right must read exactly const.
    return parent instanceof com.intellij.lang.javascript.psi.JSBinaryExpression binary &&
           binary.getOperationSign() == com.intellij.lang.javascript.JSTokenTypes.AS_KEYWORD && binary.getLOperand() == expression &&
           binary.getROperand() != null && "const".equals(binary.getROperand().getText());
  }
}
