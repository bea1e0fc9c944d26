package com.intellij.lang.javascript.psi;

import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nullable;

/**
 * The left side of an assignment that defines a name: a.b in a.b = value.
 */
public interface JSDefinitionExpression extends JSExpression, JSPsiElementBase {
  /**
   * The value assigned: the expression after this one in the assignment; null when there is none.
   */
  @Nullable
  default JSExpression getInitializerOrStub() {
    // This reads the next expression sibling, so a.b = value gives value; a missing right side
    // gives null.
    return PsiTreeUtil.getNextSiblingOfType(this, JSExpression.class);
  }

  /**
   * The defined reference: x of x = 1.
   */
  @Nullable
  default JSExpression getExpression() {
    return JSExpressionChildren.get(this, 0);
  }

  /**
   * The type the definition is declared with (a doc comment type); null when none is.
   */
  @Nullable
  default JSType getJSType() {
    // By default no type is declared; a doc comment type has to come from an override.
    return null;
  }

  /**
   * Whether a doc comment declares the defined name a namespace or class.
   */
  default boolean isNamespaceExplicitlyDeclared() {
    return false;
  }
}
