/*
 * Computes CSS fold regions by walking the whole stylesheet with a recursive visitor. It adds
 * regions for multi-line blocks, multi-line comments, multi-line at-rule bodies from '{' to '}',
 * and the values of data URIs. Placeholder text and default collapsing are then decided per node:
 * data URIs show their prefix before the first ';' and collapse when the XML folding setting asks
 * for it. Being DumbAware, the builder also runs while indexes are unavailable, which fits because
 * it only reads the tree and the document.
 */
package com.intellij.psi.css.impl.util.editor;

import com.intellij.application.options.editor.XmlFoldingSettings;
import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.CustomFoldingBuilder;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssAtRule;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.CssUri;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.CssStylesheetElementTypeBase;
import com.intellij.psi.css.util.CssUriUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssFoldingBuilder extends CustomFoldingBuilder implements DumbAware {
  @Override
  protected void buildLanguageFoldRegions(@NotNull final List<FoldingDescriptor> descriptors,
                                          @NotNull PsiElement psiElement,
                                          @NotNull final Document document, boolean quick) {
    // Only a stylesheet file or a stylesheet element is handled; anything else yields no regions.
    final CssStylesheet stylesheet = getStylesheet(psiElement);
    if (stylesheet == null) return;

    stylesheet.accept(new CssElementVisitor() {
              @Override
              public void visitElement(@NotNull PsiElement element) {
                super.visitElement(element);
                // Visiting children here makes the walk recursive; the overrides below end with
                // their super call to keep that descent going.
                element.acceptChildren(this);
              }

      @Override
      public void visitCssBlock(CssBlock block) {
        if (!isOneLiner(block)) {
          TextRange textRange = block.getTextRange();
          // A block shorter than two characters is not folded even when it spans lines.
          if (textRange.getLength() > 1) descriptors.add(createDescriptor(block, textRange));
        }

              super.visitCssBlock(block);
      }

      @Override
      public void visitCssUri(CssUri uri) {
        final PsiElement valueElement = uri.getValueElement();
        // Only data URIs fold, and only their value element, so the surrounding url( ) stays
        // visible.
        if (CssUriUtil.isDataUri(uri) && valueElement != null) {
          descriptors.add(createDescriptor(uri, valueElement.getTextRange()));
        }

        super.visitCssUri(uri);
      }

      @Override
      public void visitComment(@NotNull PsiComment comment) {
        if (!isOneLiner(comment)) {
          TextRange textRange = comment.getTextRange();
          final ASTNode node = comment.getNode();
          // Multi-line comments fold only if they have at least two characters and an AST node to
          // attach the region to.
          if (textRange.getLength() >= 2 && node != null) {
            descriptors.add(new FoldingDescriptor(node, textRange));
          }
        }

        super.visitComment(comment);
      }

      @Override
      public void visitAtRule(CssAtRule atRule) {
        final ASTNode node = atRule.getNode();
        if (node != null && !isOneLiner(atRule)) {
          final ASTNode lbrace = node.findChildByType(CssElementTypes.CSS_LBRACE);
          if (lbrace != null) {
            // Searching after the '{' ensures the matched '}' follows it.
            final ASTNode rbrace = node.findChildByType(CssElementTypes.CSS_RBRACE, lbrace);
            if (rbrace != null) {
              // The range runs from '{' through '}' inclusive; with '{' at 10 and '}' at 50 it is
              // [10, 51).
              descriptors.add(new FoldingDescriptor(node, new TextRange(lbrace.getStartOffset(), rbrace.getStartOffset() + 1)));
            }
          }
        }

        super.visitAtRule(atRule);
      }

      private boolean isOneLiner(final PsiElement element) {
        TextRange textRange = element.getTextRange();
        int startLine = document.getLineNumber(textRange.getStartOffset());
        // End offsets are exclusive, so 1 is subtracted to get the line of the last character;
        // otherwise an element ending right at the next line's start would count as spanning two
        // lines.
        int endLine = document.getLineNumber(textRange.getEndOffset() - 1);
        return startLine == endLine;
      }
    });
  }

  /**
   * Overridable hook used for blocks and data URIs; comment and at-rule regions are built from the
   * AST node directly and bypass it.
   */
  protected FoldingDescriptor createDescriptor(final PsiElement element, final TextRange range) {
    return new FoldingDescriptor(element, range);
  }

  @Nullable
  protected static CssStylesheet getStylesheet(final PsiElement psiElement) {
    CssStylesheet stylesheet;
    if (psiElement instanceof StylesheetFile) {
      stylesheet = ((StylesheetFile)psiElement).getStylesheet();
    }
    else if (psiElement instanceof CssStylesheet) {
      stylesheet = (CssStylesheet)psiElement;
    }
    else {
      return null;
    }
    return stylesheet;
  }

  @Override
  protected String getLanguagePlaceholderText(@NotNull final ASTNode node, @NotNull final TextRange range) {
    // Rulesets, blocks and media rules show "{...}".
    if (node instanceof CssRuleset || node instanceof CssBlock || node.getElementType() == CssElementTypes.CSS_MEDIA) return "{...}";

    if (node instanceof PsiComment) return "/*...*/";

    if (CssUriUtil.isDataUri(node.getPsi())) {
      String value = ((CssUri)node).getValue();
      value = StringUtil.stripQuotesAroundValue(value);
      int firstSemicolonPosition = value.indexOf(";");
      // "data:image/png;base64,AAAA" shows as "data:image/png"; with no ';', or one at index 0, it
      // shows just "data".
      return firstSemicolonPosition > 0 ? value.substring(0, firstSemicolonPosition) : "data";
    }

    return "...";
  }

  @Override
  protected boolean isRegionCollapsedByDefault(@NotNull final ASTNode node) {
    XmlFoldingSettings settings = XmlFoldingSettings.getInstance();
    // Only data URIs collapse by default, and only when the data-URI collapse setting is on.
    return settings.isCollapseDataUri() && CssUriUtil.isDataUri(node.getPsi());
  }

  @Override
  protected boolean isCustomFoldingRoot(@NotNull ASTNode node) {
    // Custom folding markers are searched under nodes whose element type is a stylesheet element
    // type.
    return node.getElementType() instanceof CssStylesheetElementTypeBase;
  }
}
