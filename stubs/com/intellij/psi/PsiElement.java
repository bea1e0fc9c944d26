// Stand-in for the IDE platform's PsiElement: only what this project calls.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiElement {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  default @Nullable ASTNode getNode() {
    return null;
  }

  default @Nullable PsiElement getParent() {
    return null;
  }

  default PsiElement @NotNull [] getChildren() {
    return EMPTY_ARRAY;
  }

  default String getText() {
    ASTNode node = getNode();
    return node == null ? null : node.getText();
  }

  default @Nullable PsiFile getContainingFile() {
    PsiElement parent = getParent();
    return parent == null ? null : parent.getContainingFile();
  }

  default @NotNull Project getProject() {
    PsiManager manager = getManager();
    return manager == null ? null : manager.getProject();
  }

  default PsiManager getManager() {
    PsiFile file = getContainingFile();
    return file == null || file == this ? null : file.getManager();
  }

  default @NotNull GlobalSearchScope getResolveScope() {
    return GlobalSearchScope.EMPTY_SCOPE;
  }

  default boolean isValid() {
    return true;
  }

  default void accept(@NotNull PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  default void acceptChildren(@NotNull PsiElementVisitor visitor) {
    for (PsiElement child : getChildren()) child.accept(visitor);
  }

  default int getTextOffset() {
    return 0;
  }
}
