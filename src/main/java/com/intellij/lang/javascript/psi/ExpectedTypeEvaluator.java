package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Works out the type an expression's place expects, from the place's parent: for the initializer of a variable with
 * a written type, that type.
 */
public class ExpectedTypeEvaluator {
  @NotNull protected final PsiElement myParent;
  @NotNull protected final JSExpectedTypeKind myExpectedTypeKind;

  public ExpectedTypeEvaluator(@NotNull PsiElement parent, @NotNull JSExpectedTypeKind expectedTypeKind) {
    myParent = parent;
    myExpectedTypeKind = expectedTypeKind;
  }

  /**
   * The type expected for the expression, a child of the parent; null where nothing is expected.
   */
  @Nullable
  public JSType evaluate(@NotNull JSExpression expression) {
    // Only a variable parent expects anything here, and the expression is not looked at. An
    // untyped variable, or any other parent, gives null.
    if (myParent instanceof JSVariable variable) {
      TypeScriptType typeElement = TypeScriptPsiUtil.getStubOrPsiTypeElement(variable);
      return typeElement == null ? null : typeElement.getJSType();
    }
    return null;
  }
}
