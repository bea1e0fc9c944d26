// Stand-in for the IDE platform's SourceTreeToPsiMap: only what this project calls.
package com.intellij.psi.impl.source;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

public final class SourceTreeToPsiMap {
  public static ASTNode psiElementToTree(PsiElement element) {
    return element == null ? null : element.getNode();
  }
}
