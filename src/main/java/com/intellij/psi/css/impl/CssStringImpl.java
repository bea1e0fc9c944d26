/*
 * Represents a quoted CSS string. getValue gives its text without the surrounding quotes, and
 * references come from the registered reference providers, which are queried only while the
 * element is valid.
 */
package com.intellij.psi.css.impl;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssString;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;

import org.jetbrains.annotations.NotNull;

final class CssStringImpl extends CssElementImpl implements CssString {
  CssStringImpl() {
    super(CssElementTypes.CSS_STRING);
  }

  @NotNull
  @Override
  public String getValue() {
    // Trims before unquoting so surrounding whitespace doesn't hide the quotes; the text 'a.png'
    // yields a.png.
    return StringUtil.unquoteString(getText().trim());
  }

  public PsiElement getValueElement() {
    return getFirstChild();
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssString(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  @Override
  public PsiReference getReference() {
    PsiReference[] references = getReferences();
    // Only the first provider reference is returned; with none, the result is null.
    if (references.length > 0) return references[0];
    return null;
  }

  @NotNull
  @Override
  public PsiReference[] getReferences() {
    // An invalid element gets the empty array and the providers are not asked.
    return isValid() ? ReferenceProvidersRegistry.getReferencesFromProviders(this) : PsiReference.EMPTY_ARRAY;
  }
}
