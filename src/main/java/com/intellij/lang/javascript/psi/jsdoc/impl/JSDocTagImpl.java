/*
 * Gives a JSDoc tag a reference only when it is a parameter tag, so the name after @param, @arg or
 * @argument links to the parameter it documents.
 */
package com.intellij.lang.javascript.psi.jsdoc.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTagValue;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiReference;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tag of a parsed JSDoc comment. The name of a @param tag refers to the parameter it documents.
 */
public class JSDocTagImpl extends ASTWrapperPsiElement implements JSDocTag {
  private static final Set<String> PARAMETER_TAGS = Set.of("@param", "@arg", "@argument");

  public JSDocTagImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @Nullable PsiReference getReference() {
    ASTNode name = getNode().getFirstChildNode();
    JSDocTagValue value = findChildByClass(JSDocTagValue.class);
    // The tag's first child holds its keyword; a tag with no keyword, no value or another keyword
    // has no reference.
    if (name == null || value == null || !PARAMETER_TAGS.contains(name.getText())) return null;
    // The range is relative to the tag, e.g. for "@param x" the value starts at 7 with length 1,
    // giving 7..8.
    TextRange range = TextRange.from(value.getStartOffsetInParent(), value.getTextLength());
    return new JSDocParamReference(this) {
      @Override
      public @NotNull TextRange getRangeInElement() {
        return range;
      }
    };
  }
}
