package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssElement;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the CSS tree's composite elements: each is its own node.
 */
public class CssElementImpl extends CompositePsiElement implements CssElement {
  public CssElementImpl(@NotNull IElementType type) {
    super(type);
  }

  /** The child token of the type, or null. */
  @Nullable
  protected PsiElement getToken(@NotNull IElementType type) {
    // The first direct child of that type, which may be a leaf token.
    return findPsiChildByType(type);
  }

  /** The first child of the class, or null. */
  @Nullable
  protected <T extends PsiElement> T getChildOfType(@NotNull Class<T> aClass) {
    // Looks at direct children only, never deeper descendants.
    return PsiTreeUtil.getChildOfType(this, aClass);
  }

  /** Drops what the element worked out from its subtree; called when the subtree changes. */
  public void clearCaches() {
  }
}
