package com.intellij.lang.javascript;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.javascript.validation.JSAnnotatingVisitor;
import com.intellij.lang.javascript.validation.JSKeywordHighlighterVisitor;
import com.intellij.lang.javascript.validation.JavaScriptAnnotatingVisitor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the visitors that check and highlight the code of a JavaScript dialect; each dialect may register its own.
 */
public class JSAnalysisHandlersFactory {
  /**
   * Factories are looked up by language under this extension point name.
   */
  private static final LanguageExtension<JSAnalysisHandlersFactory> EP = new LanguageExtension<>("JavaScript.analysisHandlersFactory");
  /**
   * A shared fallback with no state, returned whenever no factory is registered.
   */
  private static final JSAnalysisHandlersFactory DEFAULT = new JSAnalysisHandlersFactory();

  /** The factory registered for the dialect (or a dialect it is built on); the base factory when none is. */
  @NotNull
  public static JSAnalysisHandlersFactory forLanguage(@NotNull Language language) {
    JSAnalysisHandlersFactory factory = EP.forLanguage(language);
    // The lookup gives null when nothing is registered, so the caller never sees null.
    return factory != null ? factory : DEFAULT;
  }

  @NotNull
  public JSAnnotatingVisitor createAnnotatingVisitor(@NotNull PsiElement psiElement, @NotNull AnnotationHolder holder) {
    // Every dialect without a factory of its own gets JavaScriptAnnotatingVisitor.
    return new JavaScriptAnnotatingVisitor(psiElement, holder);
  }

  public JSKeywordHighlighterVisitor createKeywordHighlighterVisitor(@NotNull HighlightInfoHolder holder,
                                                                     @NotNull DialectOptionHolder dialectOptionHolder) {
    // The base visitor is made from the holder alone, whatever the dialect passed in.
    return new JSKeywordHighlighterVisitor(holder);
  }
}
