// Stand-in for the IDE platform's tree-to-PSI navigation shared by its PSI node classes.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

final class PsiTreeNodes {
  private PsiTreeNodes() {
  }

  static PsiElement psi(ASTNode node) {
    return node == null ? null : node.getPsi();
  }

  static PsiElement[] children(ASTNode node) {
    List<PsiElement> list = new ArrayList<>();
    for (ASTNode c = node.getFirstChildNode(); c != null; c = c.getTreeNext()) {
      PsiElement psi = c.getPsi();
      if (psi != null) list.add(psi);
    }
    return list.toArray(PsiElement.EMPTY_ARRAY);
  }
}
