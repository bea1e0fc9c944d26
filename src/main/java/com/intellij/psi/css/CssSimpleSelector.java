package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One compound part of a selector ("a.b" in "a.b > c").
 */
public interface CssSimpleSelector extends CssElement {
  /** The element name ("a"), or "" where the part names none. */
  @NotNull
  String getElementName();

  @Nullable
  PsiElement getNameIdentifier();

  @Nullable
  String getNamespaceName();

  /**
   * Never null; "a.b:hover" gives ".b" and ":hover", and a bare "a" gives an empty array.
   */
  CssSelectorSuffix @NotNull [] getSelectorSuffixes();

  boolean isUniversalSelector();

  /** Whether the part selects the tag. */
  boolean isMatch(@NotNull XmlTag tag, @NotNull CssResolver resolver);

  String getPresentableText();
}
