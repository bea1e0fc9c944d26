/*
 * Base for the CSS live template contexts: finds the language and the leaf at the offset, then
 * passes the nearest composite ancestor and that leaf to the subclass check. Offsets outside
 * CSS-kind languages, or with no leaf, never match. A comment leaf answers through an overridable
 * flag that is false by default. Templates in these contexts are highlighted with the CSS
 * highlighter.
 */
package com.intellij.psi.css.livetemplate;

import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.impl.util.CssHighlighter;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CssLiveTemplateContextType extends TemplateContextType {
  protected CssLiveTemplateContextType(@NonNls String id, @NlsContexts.Label String contextName, @Nullable Class<? extends TemplateContextType> baseContextType) {
    super(id, contextName, baseContextType);
  }

  @Override
  public boolean isInContext(@NotNull PsiFile file, int offset) {
    final Language language = PsiUtilCore.getLanguageAtOffset(file, offset);

    // isKindOf also accepts languages derived from CSS, not only CSS itself.
    if (!language.isKindOf(CSSLanguage.INSTANCE)) {
      return false;
    }

    final PsiElement element = file.findElementAt(offset);
    if (element == null) {
      return false;
    }
    if (element instanceof PsiComment) {
      return availableInComment();
    }

    final PsiElement context = getFirstCompositeElement(element);
    return context != null && isInContext(context, element);
  }

  protected boolean availableInComment() {
    return false;
  }

  @Nullable
  private static PsiElement getFirstCompositeElement(@Nullable PsiElement element) {
    // Climbs past whitespace and childless leaves so subclasses always get a node with children;
    // null results only when no such ancestor exists.
    PsiElement context = element;
    while (context != null &&
           (context instanceof PsiWhiteSpace || context.getChildren().length == 0)) {
      context = context.getParent();
    }
    return context;
  }

  protected abstract boolean isInContext(@NotNull PsiElement element, @NotNull PsiElement leaf);

  @Override
  public SyntaxHighlighter createHighlighter() {
    return new CssHighlighter();
  }
}
