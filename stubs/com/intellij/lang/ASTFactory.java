// Stand-in for the IDE platform's ASTFactory: only what this project calls.
package com.intellij.lang;

import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

public final class ASTFactory {
  public static CompositeElement composite(IElementType type) {
    return new CompositeElement(type);
  }

  public static LeafElement leaf(IElementType type, CharSequence text) {
    return new LeafPsiElement(type, text);
  }
}
