/*
 * Collects an object literal's entries by walking its direct children in order; isEmpty is
 * answered from that same list.
 */
package com.intellij.lang.javascript.psi;

/**
 * An object literal: { a: 1, b() {} }.
 */
public interface JSObjectLiteralExpression extends JSExpression {

  /**
   * The properties and spreads, in order.
   */
  default JSElement @org.jetbrains.annotations.NotNull [] getPropertiesIncludingSpreads() {
    java.util.List<JSElement> result = new java.util.ArrayList<>();
    for (com.intellij.psi.PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      // Only direct children are walked, so properties of nested literals are not reached;
      // children of other kinds are left out.
      if (child instanceof JSProperty || child instanceof JSSpreadExpression) result.add((JSElement)child);
    }
    return result.toArray(new JSElement[0]);
  }

  default boolean isEmpty() {
    // Builds the whole array just to test its length; a literal holding only a spread counts as
    // not empty.
    return getPropertiesIncludingSpreads().length == 0;
  }
}
