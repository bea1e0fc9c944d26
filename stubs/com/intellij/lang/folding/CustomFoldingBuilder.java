// Stand-in for the IDE platform's CustomFoldingBuilder: the language's own regions, without custom region markers.
package com.intellij.lang.folding;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomFoldingBuilder {
  public final FoldingDescriptor @NotNull [] buildFoldRegions(@NotNull PsiElement root, @NotNull Document document, boolean quick) {
    List<FoldingDescriptor> descriptors = new ArrayList<>();
    buildLanguageFoldRegions(descriptors, root, document, quick);
    return descriptors.toArray(new FoldingDescriptor[0]);
  }

  public final String getPlaceholderText(@NotNull ASTNode node, @NotNull TextRange range) {
    return getLanguagePlaceholderText(node, range);
  }

  public final boolean isCollapsedByDefault(@NotNull ASTNode node) {
    return isRegionCollapsedByDefault(node);
  }

  protected abstract void buildLanguageFoldRegions(@NotNull List<FoldingDescriptor> descriptors, @NotNull PsiElement root,
                                                   @NotNull Document document, boolean quick);

  protected abstract String getLanguagePlaceholderText(@NotNull ASTNode node, @NotNull TextRange range);

  protected abstract boolean isRegionCollapsedByDefault(@NotNull ASTNode node);

  protected boolean isCustomFoldingRoot(@NotNull ASTNode node) {
    return false;
  }
}
