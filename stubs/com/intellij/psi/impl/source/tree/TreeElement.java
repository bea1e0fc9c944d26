// Stand-in for the IDE platform's TreeElement: only what this project calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

public abstract class TreeElement implements ASTNode {
  private final IElementType myType;
  CompositeElement myParent;
  TreeElement myNext;

  protected TreeElement(IElementType type) {
    myType = type;
  }

  @Override
  public IElementType getElementType() {
    return myType;
  }

  @Override
  public CompositeElement getTreeParent() {
    return myParent;
  }

  @Override
  public TreeElement getTreeNext() {
    return myNext;
  }
}
