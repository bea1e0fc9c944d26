/*
 * Parameter-list PSI node that keeps no state and only dispatches visitors by type.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesParameterList;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesParameterListImpl extends ThymeleafPsiCompositeElementImpl implements ThymesParameterList {
  public ThymesParameterListImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // ThymesVisitor gets visitParameterList; any other visitor is sent to super, which calls
    // visitElement on this node.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitParameterList(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
