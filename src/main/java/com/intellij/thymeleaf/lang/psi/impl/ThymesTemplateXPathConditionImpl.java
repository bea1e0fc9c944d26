/*
 * A parse-tree element holding one AST node; on accept, a ThymesVisitor is called back through
 * visitTemplateXPathCondition and any other visitor through the inherited accept.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesTemplateXPathCondition;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesTemplateXPathConditionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesTemplateXPathCondition {
  public ThymesTemplateXPathConditionImpl(@NotNull ASTNode node) {
    // The node goes straight to the superclass, which this class relies on for everything but
    // accept.
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitTemplateXPathCondition(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
