package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptCastExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The expected type in TypeScript code: besides what JavaScript expects, the expression of a type assertion
 * (x as T) is expected to be of the asserted type.
 */
public class TypeScriptExpectedTypeEvaluator extends ExpectedTypeEvaluator {
  public TypeScriptExpectedTypeEvaluator(@NotNull PsiElement parent, @NotNull JSExpectedTypeKind expectedTypeKind) {
    super(parent, expectedTypeKind);
  }

  @Override
  @Nullable
  public JSType evaluate(@NotNull JSExpression expression) {
    // The identity check gives the asserted type to the asserted expression only. Other children
    // fall back to the JavaScript rules.
    if (myParent instanceof TypeScriptCastExpression cast && cast.getExpression() == expression) {
      TypeScriptType type = cast.getType();
      // A cast with no written type gives no expected type; it does not fall back.
      return type == null ? null : type.getJSType();
    }
    return super.evaluate(expression);
  }
}
