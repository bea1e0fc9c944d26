package com.intellij.lang.javascript.psi;

/**
 * A property of an object literal.
 */
public interface JSProperty extends JSElement, JSTypeDeclarationOwner {

  /**
   * No type is written on an object literal property.
   */
  @Override
  @org.jetbrains.annotations.Nullable
  default com.intellij.psi.PsiElement getTypeElement() {
    return null;
  }

  /**
   * The type of the property: the type of its value.
   */
  @Override
  @org.jetbrains.annotations.Nullable
  default JSType getJSType() {
    JSExpression value = getValue();
    return value == null ? null : com.intellij.lang.javascript.psi.resolve.JSResolveUtil.getElementJSType(value, false);
  }

  /**
   * The value: the expression after the colon; a shorthand { a } has the reference itself.
   */
  @org.jetbrains.annotations.Nullable
  default JSExpression getValue() {
    JSExpression value = null;
    for (com.intellij.psi.PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof JSExpression expression) value = expression;
    }
    return value;
  }

  default boolean isGetProperty() {
    return false;
  }

  default boolean isSetProperty() {
    return false;
  }

  default boolean requiresTypeChecking() {
    return false;
  }

  /**
   * The function the property is, or has as value; null otherwise.
   */
  @org.jetbrains.annotations.Nullable
  default JSFunction tryGetFunctionInitializer() {
    if (this instanceof JSFunction function) return function;
    return getValue() instanceof JSFunction function ? function : null;
  }

  @org.jetbrains.annotations.Nullable
  default JSObjectLiteralExpression getObjectLiteralExpressionInitializer() {
    return getValue() instanceof JSObjectLiteralExpression literal ? literal : null;
  }
}
