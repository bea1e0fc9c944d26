/*
 * Backs a CSS selector list with either a stub or a parsed tree node, so the list can be read from
 * the stub index without parsing the file. getSelectors returns the selector children from
 * whichever source is present. accept routes CSS-aware visitors to their own callback.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSelectorList;
import com.intellij.psi.css.impl.stubs.CssStub;
import com.intellij.psi.css.impl.stubs.base.CssStubElement;
import com.intellij.psi.css.impl.stubs.base.CssStubElementType;

import org.jetbrains.annotations.NotNull;

public final class CssSelectorListImpl extends CssStubElement<CssStub> implements CssSelectorList {
  public CssSelectorListImpl(@NotNull CssStub stub, @NotNull CssStubElementType nodeType) {
    super(stub, nodeType);
  }

  public CssSelectorListImpl(@NotNull ASTNode node) {
    super(node);
  }

  @NotNull
  @Override
  public CssSelector[] getSelectors() {
    // Reads the stub's children when a stub exists and the tree's children otherwise, keeping only
    // selector elements; with no selectors the shared empty array comes back.
    return getStubOrPsiChildren(CssElementTypes.CSS_SELECTOR, CssSelector.EMPTY_ARRAY);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Visitors that are not CSS visitors still reach this node through the generic element
    // callback.
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssSelectorList(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
