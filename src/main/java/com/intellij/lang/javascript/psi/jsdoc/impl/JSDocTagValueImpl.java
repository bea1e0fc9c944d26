package com.intellij.lang.javascript.psi.jsdoc.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTagValue;

import org.jetbrains.annotations.NotNull;

/**
 * The value of a tag of a parsed JSDoc comment: the name after @param, @typedef {T}, @alias.
 */
public class JSDocTagValueImpl extends ASTWrapperPsiElement implements JSDocTagValue {
  /**
   * A plain wrapper. The enclosing tag builds the reference for a parameter name.
   */
  public JSDocTagValueImpl(@NotNull ASTNode node) {
    super(node);
  }
}
