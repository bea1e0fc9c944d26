package com.intellij.jsf.flows.beans;

import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLiteralExpression;

/**
 * A flow whose id is a string literal passed to a flow builder: renaming the flow rewrites the literal.
 */
public class AnnotatedFlowDefinitionRenameable extends AnnotatedNodeDefinition {
  private final PsiLiteralExpression myLiteral;

  public AnnotatedFlowDefinitionRenameable(PsiLiteralExpression literal) {
    // String.valueOf makes a null literal value "null" and a non-string value its text form.
    super(literal, String.valueOf(literal.getValue()));
    myLiteral = literal;
  }

  @Override
  public PsiElement setName(String name) {
    // Rewrites the literal's content while keeping its quotes; the name held by the superclass is
    // not updated.
    return ElementManipulators.handleContentChange(myLiteral, name);
  }
}
