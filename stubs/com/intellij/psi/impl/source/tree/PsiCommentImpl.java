// Stand-in for the IDE platform's PsiCommentImpl: only what this project calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiComment;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class PsiCommentImpl extends LeafPsiElement implements PsiComment {
  public PsiCommentImpl(@NotNull IElementType type, @NotNull CharSequence text) {
    super(type, text);
  }

  @Override
  public void accept(@NotNull com.intellij.psi.PsiElementVisitor visitor) {
    visitor.visitComment(this);
  }

  @Override
  public @NotNull IElementType getTokenType() {
    return getElementType();
  }
}
