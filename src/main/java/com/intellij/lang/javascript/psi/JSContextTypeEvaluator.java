package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Types that code takes from the place it is written in rather than from itself.
 */
public final class JSContextTypeEvaluator {
  private JSContextTypeEvaluator() {
  }

  /**
   * The type a parameter without a written type takes from its function's place: the parameter type at the same
   * position of the function type the place expects (list.map(x => ...) gives x the element type). Null when the
   * place expects no function type.
   */
  @Nullable
  public static JSType getParameterType(@NotNull JSParameterListElement parameter,
                                        @NotNull JSEvaluateContext context,
                                        @NotNull JSExpectedTypeKind expectedTypeKind) {
    PsiElement list = parameter.getParent();
    // Only a parameter written directly in a function expression's list qualifies. Function
    // declarations and names inside destructuring patterns give null.
    if (!(list instanceof JSParameterList parameterList) || !(list.getParent() instanceof JSFunctionExpression function)) return null;
    JSType expected = JSTypeUtils.getValuableType(JSDialectSpecificHandlersFactory.findExpectedType(function, expectedTypeKind));
    // Only a function type is matched; any other expected type gives null.
    if (!(expected instanceof JSFunctionTypeImpl functionType)) return null;
    JSParameterListElement[] parameters = parameterList.getParameters();
    List<JSParameterTypeDecorator> expectedParameters = functionType.getParameters();
    // Parameters are matched by position, stopping at the shorter list and comparing by identity.
    // For (a, b) => ... against (x: T) => U, a gets T and b gets null.
    for (int i = 0; i < parameters.length && i < expectedParameters.size(); i++) {
      if (parameters[i] == parameter) return expectedParameters.get(i).getSimpleType();
    }
    return null;
  }
}
