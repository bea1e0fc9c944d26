/*
 * PSI node for a named EL variable that can be visited, renamed and searched for.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.jsp.el.ELGeneratedVisitor;
import com.intellij.psi.jsp.el.ELVariable;
import com.intellij.psi.search.SearchScope;

import org.jetbrains.annotations.NotNull;

public class ELVariableImpl extends ELExpressionWithReference implements ELVariable {

  public ELVariableImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull ELGeneratedVisitor visitor) {
    visitor.visitELVariable(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // EL-aware visitors get visitELVariable, and other visitors fall through to the superclass
    // handling.
    if (visitor instanceof ELGeneratedVisitor) accept((ELGeneratedVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public String getName() {
    // Reading and changing the name are both left to ELParserUtil, so rename behaviour is defined
    // there rather than in this node.
    return ELParserUtil.getName(this);
  }

  @Override
  @NotNull
  public PsiNamedElement setName(@NotNull String name) {
    // Returns the element that ELParserUtil gives back, which callers should use after a rename.
    return ELParserUtil.setName(this, name);
  }

  @Override
  @NotNull
  public SearchScope getUseScope() {
    // The use scope limits where reference searches look for usages of this variable.
    return ELParserUtil.getUseScope(this);
  }
}
