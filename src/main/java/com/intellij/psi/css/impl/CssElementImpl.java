package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssElement;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the CSS tree's composite elements: each is its own node.
 */
public class CssElementImpl extends CompositePsiElement implements CssElement {
  public CssElementImpl(@NotNull IElementType type) {
    super(type);
  }

  /** Drops what the element worked out from its subtree; called when the subtree changes. */
  public void clearCaches() {
  }
}
