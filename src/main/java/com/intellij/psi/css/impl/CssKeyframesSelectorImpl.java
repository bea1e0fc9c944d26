/*
 * Represents a selector inside a keyframes block as a simple selector that never matches markup.
 * Its name and presentable text are its raw text, and it serves as its own name identifier. It has
 * no suffixes and no universal form, and both matching methods return false. CSS visitors receive
 * it through visitCssSimpleSelector.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssKeyframesSelector;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssKeyframesSelectorImpl extends CssElementImpl implements CssKeyframesSelector {

  CssKeyframesSelectorImpl() {
    super(CssElementTypes.CSS_KEYFRAMES_SELECTOR);
  }

  @Override
  public @NotNull String getElementName() {
    // The raw text is returned with no unescaping or trimming of parts.
    return getText();
  }

  @Override
  public @Nullable PsiElement getNameIdentifier() {
    // The whole element acts as the identifier, so name-based features point at the full selector
    // text.
    return this;
  }

  @Override
  public @Nullable String getNamespaceName() {
    return "";
  }

  @Override
  public CssSelectorSuffix @NotNull [] getSelectorSuffixes() {
    return CssSelectorSuffix.EMPTY_ARRAY;
  }

  @Override
  public boolean isUniversalSelector() {
    return false;
  }

  @Override
  public boolean isMatch(@NotNull XmlTag tag, @NotNull CssResolver resolver) {
    // No XML tag ever matches, whatever the resolver.
    return false;
  }

  public boolean isTagNameMatch(String tagName) {
    return false;
  }

  @Override
  public String getPresentableText() {
    return getElementName();
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Handled as a simple selector for CSS visitors.
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssSimpleSelector(this);
    }
    else {
      // Visitors that are not CSS visitors fall back to the superclass behavior.
      super.accept(visitor);
    }
  }

}
