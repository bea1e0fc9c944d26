package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of the JavaScript PSI implementations.
 */
public final class JSPsiImplUtils {
  /** A function taken as it is: with no generic arguments bound. */
  public static final java.util.function.Function<com.intellij.lang.javascript.psi.JSFunctionItem, com.intellij.javascript.JSFunctionWithSubstitutor>
    TO_FUNCTION_WITH_SUBSTITUTOR = function -> new com.intellij.javascript.JSFunctionWithSubstitutor(
      function, com.intellij.lang.javascript.psi.types.JSTypeSubstitutor.EMPTY);

  private JSPsiImplUtils() {
  }

  /**
   * Whether the declaration carries the modifier; a missing declaration or one without modifiers carries none.
   */
  public static boolean hasModifier(@Nullable JSAttributeListOwner owner, @NotNull JSAttributeList.ModifierType modifier) {
    if (owner == null) return false;
    JSAttributeList attributeList = owner.getAttributeList();
    return attributeList != null && attributeList.hasModifier(modifier);
  }

  /**
   * The access type the declaration's modifiers write out (public, protected, private or #, internal); null when they
   * write none.
   */
  @Nullable
  public static JSAttributeList.AccessType getExplicitAccessType(@Nullable JSAttributeListOwner owner) {
    JSAttributeList attributeList = owner == null ? null : owner.getAttributeList();
    com.intellij.psi.PsiElement element = attributeList == null ? null : attributeList.findAccessTypeElement();
    if (element == null) return null;
    String text = element.getText();
    // # marks a private class member (#x), so any access text starting with it counts as private.
    if (text.startsWith("#") || "private".equals(text)) return JSAttributeList.AccessType.PRIVATE;
    if ("protected".equals(text)) return JSAttributeList.AccessType.PROTECTED;
    if ("internal".equals(text)) return JSAttributeList.AccessType.PACKAGE_LOCAL;
    // Any other access text, public included, is taken as public.
    return JSAttributeList.AccessType.PUBLIC;
  }

  /**
   * The name a definition is given from, when its value is a bare name (foo in module.exports = foo); else null.
   */
  @Nullable
  public static String getInitializerReference(@NotNull com.intellij.lang.javascript.psi.JSDefinitionExpression definition) {
    // Only an unqualified name counts: module.exports = a.foo gives null.
    return definition.getInitializerOrStub() instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference &&
           reference.getQualifier() == null ? reference.getReferenceName() : null;
  }

  /** Whether the element is a directive such as "use strict": a statement of a string literal alone. */
  public static boolean isCompilerDirectiveStatement(@Nullable com.intellij.psi.PsiElement element) {
    // Where the statement stands is not checked, so a string statement in the middle of a body
    // also counts. 'a' + b; does not count, because its first child is the binary expression.
    return element instanceof com.intellij.lang.javascript.psi.JSExpressionStatement &&
           element.getFirstChild() instanceof com.intellij.lang.javascript.psi.JSLiteralExpression;
  }

  /**
   * Symbol.x: a well-known symbol.
   */
  public static boolean isSymbolRef(@Nullable com.intellij.lang.javascript.psi.JSExpression expression) {
    // The qualifier must itself be unqualified: Symbol.iterator matches, a.Symbol.iterator does
    // not.
    return expression instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference &&
           reference.getQualifier() instanceof com.intellij.lang.javascript.psi.JSReferenceExpression qualifier &&
           qualifier.getQualifier() == null && "Symbol".equals(qualifier.getReferenceName());
  }

  /**
   * The function a resolved element is, for a call through the reference; null when it is none.
   */
  @Nullable
  public static com.intellij.lang.javascript.psi.JSFunctionItem calculatePossibleFunction(@Nullable com.intellij.psi.PsiElement element,
                                                                                        @NotNull com.intellij.lang.javascript.psi.JSReferenceExpression reference,
                                                                                        boolean allowConstructor) {
    // reference and allowConstructor are not read; only an element that is itself a function item
    // is returned.
    return element instanceof com.intellij.lang.javascript.psi.JSFunctionItem function ? function : null;
  }

  /**
   * The nearest enclosing function that is no arrow function.
   */
  @Nullable
  public static com.intellij.lang.javascript.psi.JSFunction getParentFunctionThroughLambdas(@Nullable com.intellij.psi.PsiElement element) {
    // When no function encloses the element, the scope is the file, which is no JSFunction, so the
    // result is null.
    com.intellij.psi.PsiElement scope = element == null ? null : JSUseScopeProvider.getLexicalScopeOrFile(element);
    return scope instanceof com.intellij.lang.javascript.psi.JSFunction function ? function : null;
  }

  /**
   * The expression a function returns: x of () => x, or of the one return statement of a body; null when there is none or more.
   */
  @Nullable
  public static com.intellij.lang.javascript.psi.JSExpression getReturnedExpressionIfSingle(@NotNull com.intellij.lang.javascript.psi.JSFunction function) {
    boolean afterArrow = false;
    for (com.intellij.psi.PsiElement child = function.getFirstChild(); child != null; child = child.getNextSibling()) {
      // Children before => (the parameters, a written type) are passed over; the first expression
      // after it is the concise body.
      if (child.getNode() != null && child.getNode().getElementType() == com.intellij.lang.javascript.JSTokenTypes.EQGT) afterArrow = true;
      else if (afterArrow && child instanceof com.intellij.lang.javascript.psi.JSExpression expression) return expression;
      else if (child instanceof com.intellij.lang.javascript.psi.JSBlockStatement body) {
        // A block body gives the expression of its one return; zero or two returns, or return;
        // with no value, give null.
        java.util.List<com.intellij.lang.javascript.psi.JSReturnStatement> returns = new java.util.ArrayList<>();
        collectReturns(body, returns);
        return returns.size() == 1 ? com.intellij.psi.util.PsiTreeUtil.getChildOfType(returns.get(0), com.intellij.lang.javascript.psi.JSExpression.class) : null;
      }
    }
    return null;
  }

  /** The return statements of a function body, not those of the functions inside it. */
  private static void collectReturns(@NotNull com.intellij.psi.PsiElement element, @NotNull java.util.List<com.intellij.lang.javascript.psi.JSReturnStatement> returns) {
    for (com.intellij.psi.PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      // A return is not searched inside, and a nested function is not entered. So function f() {
      // return () => { return 1 } } has one return.
      if (child instanceof com.intellij.lang.javascript.psi.JSReturnStatement statement) returns.add(statement);
      else if (!(child instanceof com.intellij.lang.javascript.psi.JSFunction)) collectReturns(child, returns);
    }
  }

  /**
   * The value a definition gets: c of a = b = c.
   */
  @Nullable
  public static com.intellij.lang.javascript.psi.JSExpression getRightmostOperand(@NotNull com.intellij.lang.javascript.psi.JSDefinitionExpression definition) {
    com.intellij.psi.PsiElement parent = definition.getParent();
    // Only the left operand of an assignment gets a value here; any other definition gives null.
    if (!(parent instanceof com.intellij.lang.javascript.psi.JSBinaryExpression assignment) || assignment.getLOperand() != definition) return null;
    com.intellij.lang.javascript.psi.JSExpression value = assignment.getROperand();
    // a = b = c gives c for both a and b. A compound assignment stops the walk: for a = b += c the
    // value is b += c itself.
    while (value instanceof com.intellij.lang.javascript.psi.JSBinaryExpression next &&
           next.getOperationSign() == com.intellij.lang.javascript.JSTokenTypes.EQ) {
      value = next.getROperand();
    }
    return value;
  }

  /**
   * The key a computed name stands for when it is a string literal: a of ["a"]; null otherwise.
   */
  @Nullable
  public static String getComputedPropertyNameWithoutBrackets(@NotNull com.intellij.lang.javascript.psi.ecma6.JSComputedPropertyNameOwner owner) {
    com.intellij.lang.ecmascript6.psi.ES6ComputedName name = owner.getComputedPropertyName();
    // Any other computed name, such as [k] or ["a" + b], gives null.
    return name != null && name.getExpression() instanceof com.intellij.lang.javascript.psi.JSLiteralExpression literal ? literal.getStringValue() : null;
  }
}
