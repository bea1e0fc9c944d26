// Stand-in for the IDE platform's FoldingDescriptor: only what this project calls.
package com.intellij.lang.folding;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public class FoldingDescriptor {
  private final ASTNode myNode;
  private final TextRange myRange;

  /**
   * Skips the platform class's check for an empty range.
   */
  public FoldingDescriptor(@NotNull ASTNode node, @NotNull TextRange range) {
    myNode = node;
    myRange = range;
  }

  public FoldingDescriptor(@NotNull PsiElement element, @NotNull TextRange range) {
    this(element.getNode(), range);
  }

  public @NotNull ASTNode getElement() {
    return myNode;
  }

  public @NotNull TextRange getRange() {
    return myRange;
  }
}
