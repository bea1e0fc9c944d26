// Stand-in for the IDE platform's FileElement (the root of a file's tree): only what this project calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.tree.IElementType;

public class FileElement extends CompositeElement {
  public FileElement(IElementType type) {
    super(type);
  }

  public FileElement(IElementType type, java.util.function.Function<com.intellij.lang.ASTNode, com.intellij.psi.PsiElement> psiFactory) {
    super(type, psiFactory);
  }
}
