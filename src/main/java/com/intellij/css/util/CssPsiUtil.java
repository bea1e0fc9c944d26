package com.intellij.css.util;

import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.StylesheetFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers over the CSS tree.
 */
public final class CssPsiUtil {
  private CssPsiUtil() {
  }

  /**
   * Hash of an element's text that does not change with the spacing: runs of whitespace count as
   * one space, and whitespace at either end or next to ':', ';', ',' or a parenthesis does not
   * count.
   */
  public static int hashCodeForElement(@NotNull PsiElement element) {
    String text = element.getText();
    // Whitespace is collapsed first, so the second pattern sees single spaces only: " a : b ;  c "
    // gives "a:b;c".
    return text == null ? 0 : text.trim().replaceAll("\\s+", " ").replaceAll(" ?([:;,()]) ?", "$1").hashCode();
  }

  /**
   * The language of the stylesheet the element is in: the stylesheet file's language, or for CSS
   * inside other files the element's own language when it is CSS or a dialect of it; else null.
   */
  @Nullable
  public static Language getStylesheetLanguage(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    if (file instanceof StylesheetFile) {
      return file.getLanguage();
    }
    Language language = element.getLanguage();
    // isKindOf also accepts dialects of CSS, not only CSS itself.
    return language.isKindOf(CSSLanguage.INSTANCE) ? language : null;
  }

  /** The token's text, or "" without a token. */
  @NotNull
  public static String getTokenText(@Nullable PsiElement token) {
    return token == null ? "" : token.getText();
  }

  /** Puts a token of the same type with the new text in the token's place and returns it. */
  @NotNull
  public static PsiElement replaceToken(@NotNull PsiElement token, @NotNull String newText) {
    // Only a leaf token may be passed; any other element fails the cast.
    return ((LeafPsiElement)token).replaceWithText(newText);
  }

  /**
   * The first term at the bottom of the element: a term list is entered at its first term, and a term that wraps a
   * term list at that list's first term; any other element is itself.
   */
  @Nullable
  public static PsiElement getFirstDeepestTerm(@Nullable PsiElement element) {
    return getDeepestTerm(element, true);
  }

  /** Like {@link #getFirstDeepestTerm}, entering each list at its last term. */
  @Nullable
  public static PsiElement getLastDeepestTerm(@Nullable PsiElement element) {
    return getDeepestTerm(element, false);
  }

  @Nullable
  private static PsiElement getDeepestTerm(@Nullable PsiElement element, boolean first) {
    // Each step goes one level down, so the loop ends when no term list is left to enter.
    while (true) {
      if (element instanceof CssTermList) {
        CssTerm[] terms = ((CssTermList)element).getTerms();
        // An empty term list has nothing to enter and is returned itself.
        if (terms.length == 0) return element;
        element = first ? terms[0] : terms[terms.length - 1];
      }
      else if (element instanceof CssTerm && element.getFirstChild() instanceof CssTermList) {
        element = element.getFirstChild();
      }
      else {
        // A null element falls through every instanceof and comes back as null.
        return element;
      }
    }
  }

  /** Whether the element is inside a function call's term. */
  public static boolean isInFunction(@Nullable PsiElement element) {
    // Only ancestors are checked, never the element itself, at any depth; null gives false.
    return com.intellij.psi.util.PsiTreeUtil.getParentOfType(element, com.intellij.psi.css.CssFunction.class) != null;
  }
}
