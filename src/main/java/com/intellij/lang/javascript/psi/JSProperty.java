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
   * The type of the property: the type its JSDoc comment writes (@type, or @returns of a get accessor), else the type
   * of its value; of a method (whose JSDoc writes its return type), the method's function type.
   */
  @Override
  @org.jetbrains.annotations.Nullable
  default JSType getJSType() {
    // Plain methods (not get or set accessors) take their function type before any JSDoc, since a
    // method's JSDoc writes its return type, not the type of the property.
    if (this instanceof JSFunction method && !method.isGetProperty() && !method.isSetProperty()) return com.intellij.lang.javascript.psi.types.TypeScriptTypeParser.buildFunctionType(method);
    // A type written in JSDoc wins over the type inferred from the value.
    JSType written = com.intellij.lang.javascript.documentation.JSDocumentationUtils.findDocType(this);
    if (written != null) return written;
    JSExpression value = getValue();
    return value == null ? null : com.intellij.lang.javascript.psi.resolve.JSResolveUtil.getElementJSType(value, false);
  }

  /**
   * The value: the expression after the colon; a shorthand { a } has the reference itself.
   */
  @org.jetbrains.annotations.Nullable
  default JSExpression getValue() {
    JSExpression value = null;
    // Walks all children and keeps the last expression, so an expression child ahead of the value
    // does not win.
    for (com.intellij.psi.PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof JSExpression expression) value = expression;
    }
    return value;
  }

  /**
   * The dotted name of the property: that of the property or variable holding its object literal, then its own name
   * (process.env for env in var process = { env: ... }); its own name alone when nothing named holds the literal.
   */
  @org.jetbrains.annotations.Nullable
  default String getQualifiedName() {
    String name = getName();
    com.intellij.psi.PsiElement literal = getParent();
    // Only a property directly inside an object literal can have an outer name; otherwise holder
    // is null.
    com.intellij.psi.PsiElement holder = literal instanceof JSObjectLiteralExpression ? literal.getParent() : null;
    // Recurses up through nested literals: a in var x = { b: { a: 1 } } gives x.b.a.
    String outer = holder instanceof JSProperty ? ((JSProperty)holder).getQualifiedName()
                   : holder instanceof JSVariable ? ((JSVariable)holder).getName() : null;
    // With no outer name, or no own name, the own name (possibly null) is returned alone.
    return outer == null || name == null ? name : outer + "." + name;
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
    // A method property is the function itself, so its value is not looked at.
    if (this instanceof JSFunction function) return function;
    return getValue() instanceof JSFunction function ? function : null;
  }

  @org.jetbrains.annotations.Nullable
  default JSObjectLiteralExpression getObjectLiteralExpressionInitializer() {
    return getValue() instanceof JSObjectLiteralExpression literal ? literal : null;
  }
}
