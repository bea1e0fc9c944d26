// Stand-in for the IDE platform's PsiWhiteSpaceImpl: only what this project calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;
import org.jetbrains.annotations.NotNull;

public class PsiWhiteSpaceImpl extends LeafPsiElement implements PsiWhiteSpace {
  public PsiWhiteSpaceImpl(@NotNull CharSequence text) {
    super(TokenType.WHITE_SPACE, text);
  }
}
