package com.intellij.jsf.flows.beans;

import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLiteralExpression;

/**
 * A flow node whose id is a string literal: renaming the node rewrites the literal.
 */
public class AnnotatedNodeDefinitionRenameable extends AnnotatedNodeDefinition {
  private final PsiLiteralExpression myLiteral;

  public AnnotatedNodeDefinitionRenameable(PsiLiteralExpression literal) {
    // A null literal value becomes the name "null".
    super(literal, String.valueOf(literal.getValue()));
    myLiteral = literal;
  }

  @Override
  public PsiElement setName(String name) {
    // Only the literal is rewritten; getName keeps returning the old name.
    return ElementManipulators.handleContentChange(myLiteral, name);
  }
}
