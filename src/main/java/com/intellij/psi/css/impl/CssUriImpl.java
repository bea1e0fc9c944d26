package com.intellij.psi.css.impl;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssUri;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A "url(...)" value: the "url(" token, the address (a string, a bare url token, or an error element where the
 * contents do not parse) and ")".
 */
public class CssUriImpl extends CssElementImpl implements CssUri {
  public CssUriImpl() {
    super(CssElementTypes.CSS_URI);
  }

  @Override
  public String getValue() {
    PsiElement valueElement = getValueElement();
    // "" when there is no value. Trimming comes before unquoting, so url( "a.png" ) gives a.png.
    return valueElement == null ? "" : StringUtil.unquoteString(valueElement.getText().trim());
  }

  /** The element after "url(" and the spaces, or null for "url()". */
  @Nullable
  @Override
  public PsiElement getValueElement() {
    // The first child is taken to be the "url(" token, so the scan starts after it.
    PsiElement first = getFirstChild();
    for (PsiElement child = first == null ? null : first.getNextSibling(); child != null; child = child.getNextSibling()) {
      if (CssElementTypes.WHITESPACES.contains(child.getNode().getElementType())) continue;
      // Only the first non-space child counts. A ")" in that place means the url is empty.
      return child.getNode().getElementType() == CssElementTypes.CSS_RPAREN ? null : child;
    }
    return null;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssUri(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
