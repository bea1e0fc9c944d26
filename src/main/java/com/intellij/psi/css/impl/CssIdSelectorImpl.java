/*
 * Represents a CSS id selector (`#name`) as a PSI element that can be backed either by a stub or
 * by the parsed syntax tree. The name comes from the stub when one exists. Otherwise it is read
 * from the CSS_HASH child token, with the leading `#` dropped and CSS escapes undone. Renaming
 * writes that token back with `#` prepended and special characters escaped. Matching against an
 * XML tag compares the tag's `id` attribute with the name through the resolver, and the text
 * offset is shifted past the `#`.
 */
package com.intellij.psi.css.impl;

import com.intellij.css.util.CssPsiUtil;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelectorSuffixType;
import com.intellij.psi.css.impl.stubs.base.CssNamedStub;
import com.intellij.psi.css.impl.stubs.base.CssNamedStubElement;
import com.intellij.psi.css.impl.stubs.base.CssNamedStubElementType;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.css.util.CssResolveUtil;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssIdSelectorImpl extends CssNamedStubElement<CssNamedStub<CssIdSelector>> implements CssIdSelector {

  public CssIdSelectorImpl(@NotNull CssNamedStub<CssIdSelector> stub, @NotNull CssNamedStubElementType nodeType) {
    super(stub, nodeType);
  }

  public CssIdSelectorImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @NotNull String getName() {
    // With a stub present, the stored name is returned without touching the syntax tree.
    CssNamedStub<CssIdSelector> stub = getStub();
    if (stub != null) {
      //noinspection ConstantConditions
      return stub.getName();
    }
    // Example: token text `#a\:b` becomes `a\:b` after substring(1) and then `a:b` after
    // unescaping; empty text is passed on unchanged, so substring(1) is never called on it.
    String text = CssPsiUtil.getTokenText(getNameIdentifier());
    //noinspection ConstantConditions
    return CssEscapeUtil.unescapeCssString(!text.isEmpty() ? text.substring(1) : text);
  }

  @Override
  public @NotNull CssSelectorSuffixType getType() {
    return CssSelectorSuffixType.ID;
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    PsiElement token = getNameIdentifier();
    // Without a hash child the rename does nothing, and the element itself is still returned.
    if (token != null) {
      // Escaping here is the inverse of the unescaping in getName, so a name like `a:b` is written
      // back as a valid token.
      CssPsiUtil.replaceToken(token, "#" + CssEscapeUtil.escapeSpecialCssChars(name));
    }
    return this;
  }

  private @Nullable PsiElement getNameIdentifier() {
    return findChildByType(CssElementTypes.CSS_HASH);
  }

  @Override
  public boolean isMatch(@NotNull XmlTag tag, @NotNull CssResolver resolver) {
    // The unescaped name is compared with the tag's `id` attribute, with the resolver taking part
    // in the check.
    return CssResolveUtil.checkTagForMatching(tag, "id", getName(), resolver);
  }

  @Override
  public ItemPresentation getPresentation() {
    return new CssNamedItemPresentation(this, "#" + getName());
  }

  @Override
  public Icon getIcon(int flags) {
    return AllIcons.Xml.Html_id;
  }

  @Override
  public int getTextOffset() {
    // Example: a selector starting at offset 10 with text `#foo` reports 11, which points at `f`
    // rather than `#`; an empty range keeps the base offset.
    return getTextRange().isEmpty() ? super.getTextOffset() : super.getTextOffset() + 1;
  }

  @Override
  public PsiReference @NotNull [] getReferences() {
    return ReferenceProvidersRegistry.getReferencesFromProviders(this);
  }

  @Override
  public @Nullable CssRuleset getRuleset() {
    // Works from the stub tree when one is loaded and from the syntax tree otherwise.
    return getStubOrPsiParentOfType(CssRuleset.class);
  }
}
