/*
 * Adds silent informational highlights that need the PSI tree: simple-selector element names that
 * may be real selectors, attribute names, identifiers under a class selector, and at-keywords.
 * Each match goes through highlight, which asks the stylesheet language's syntax highlighter for
 * the attributes of a chosen token type and falls back to a fixed CssHighlighter key.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.css.util.CssPsiUtil;
import com.intellij.lang.Language;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssAttribute;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ArrayUtil;

import org.jetbrains.annotations.NotNull;

public class CssHighlightingAnnotator implements Annotator {
  @Override
  public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
    // In batch mode nothing is annotated, since these annotations only color text.
    if (holder.isBatchMode()) return;
    if (element instanceof CssSimpleSelector) {
      PsiElement identifier = ((CssSimpleSelector)element).getNameIdentifier();
      String elementName = ((CssSimpleSelector)element).getElementName();
      // Only names that CssDescriptorsUtil accepts as a possible selector for this element are
      // colored as tag names.
      if (identifier != null && CssDescriptorsUtil.isPossibleSelector(elementName, element)) {
        highlight(holder, identifier, CssElementTypes.CSS_TAG_NAME, CssHighlighter.CSS_TAG_NAME);
      }
    }
    else if (element instanceof CssAttribute) {
      final PsiElement identifier = ((CssAttribute)element).getAttributeNameIdentifier();
      if (identifier != null) {
        highlight(holder, identifier, CssElementTypes.CSS_ATTRIBUTE_NAME, CssHighlighter.CSS_ATTRIBUTE_NAME);
      }
    }
    else if (element.getNode().getElementType() == CssElementTypes.CSS_IDENT && element.getParent() instanceof CssClass) {
      highlight(holder, element, CssElementTypes.CSS_CLASS_NAME, CssHighlighter.CSS_CLASS_NAME);
    }
    else if (element.getNode().getElementType() == CssElementTypes.CSS_ATKEYWORD) {
      highlight(holder, element, CssElementTypes.CSS_KEYWORD, CssHighlighter.CSS_KEYWORD);
    }
  }

  private static void highlight(@NotNull AnnotationHolder holder,
                                @NotNull PsiElement element,
                                @NotNull IElementType type,
                                @NotNull TextAttributesKey defaultKey) {
    TextAttributesKey key = getTextAttributesKey(element, type, defaultKey);

    // A silent annotation carries no message and only applies the text attributes to the element's
    // range.
    holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(element).textAttributes(key).create();
  }

  @NotNull
  private static TextAttributesKey getTextAttributesKey(@NotNull PsiElement element,
                                                        @NotNull IElementType elementType,
                                                        @NotNull TextAttributesKey defaultKey) {
    // Without a stylesheet language there is no highlighter to ask, so the default key is used.
    Language language = CssPsiUtil.getStylesheetLanguage(element);
    if (language == null) {
      return defaultKey;
    }

    VirtualFile file = element.getContainingFile().getVirtualFile();
    SyntaxHighlighter syntaxHighlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(language, element.getProject(), file);
    TextAttributesKey[] highlightKeys = syntaxHighlighter.getTokenHighlights(elementType);
    // Example: if the highlighter maps the type to two keys, the second is used; an empty array
    // falls back to defaultKey.
    return ArrayUtil.isEmpty(highlightKeys) ? defaultKey : ArrayUtil.getLastElement(highlightKeys);
  }
}
