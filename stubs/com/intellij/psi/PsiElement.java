// Stand-in for the IDE platform's PsiElement: only what this project calls.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.lang.Language;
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
    return getTextRange().getStartOffset();
  }

  default @NotNull Language getLanguage() {
    PsiElement parent = getParent();
    return parent == null ? Language.ANY : parent.getLanguage();
  }

  default @Nullable PsiElement getFirstChild() {
    PsiElement[] children = getChildren();
    return children.length == 0 ? null : children[0];
  }

  default @Nullable PsiElement getLastChild() {
    PsiElement[] children = getChildren();
    return children.length == 0 ? null : children[children.length - 1];
  }

  default @Nullable PsiElement getPrevSibling() {
    PsiElement parent = getParent();
    if (parent == null) return null;
    PsiElement prev = null;
    for (PsiElement child : parent.getChildren()) {
      if (child == this) return prev;
      prev = child;
    }
    return null;
  }

  default @Nullable PsiElement getNextSibling() {
    PsiElement parent = getParent();
    if (parent == null) return null;
    boolean found = false;
    for (PsiElement child : parent.getChildren()) {
      if (found) return child;
      found = child == this;
    }
    return null;
  }

  /** The range in the file: after the text of the siblings before it. */
  default TextRange getTextRange() {
    PsiElement parent = getParent();
    int start = 0;
    if (parent != null && !(this instanceof PsiFile)) {
      start = parent.getTextRange().getStartOffset();
      for (PsiElement child : parent.getChildren()) {
        if (child == this) break;
        String text = child.getText();
        start += text == null ? 0 : text.length();
      }
    }
    String text = getText();
    return new TextRange(start, start + (text == null ? 0 : text.length()));
  }
}
