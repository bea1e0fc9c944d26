package com.intellij.lang.javascript;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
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
  @NotNull
  public JSAnnotatingVisitor createAnnotatingVisitor(@NotNull PsiElement psiElement, @NotNull AnnotationHolder holder) {
    return new JavaScriptAnnotatingVisitor(psiElement, holder);
  }

  public JSKeywordHighlighterVisitor createKeywordHighlighterVisitor(@NotNull HighlightInfoHolder holder,
                                                                     @NotNull DialectOptionHolder dialectOptionHolder) {
    return new JSKeywordHighlighterVisitor(holder);
  }
}
