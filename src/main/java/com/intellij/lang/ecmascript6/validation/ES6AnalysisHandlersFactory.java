/*
 * Supplies the ES6 analysis visitors to the JavaScript analysis framework. Annotation goes through
 * ES6AnnotatingVisitor, which adds language-level checks, and keyword highlighting goes through
 * ES6KeywordHighlighterVisitor.
 */
package com.intellij.lang.ecmascript6.validation;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSAnalysisHandlersFactory;
import com.intellij.lang.javascript.validation.ES6KeywordHighlighterVisitor;
import com.intellij.lang.javascript.validation.JSAnnotatingVisitor;
import com.intellij.lang.javascript.validation.JSKeywordHighlighterVisitor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class ES6AnalysisHandlersFactory extends JSAnalysisHandlersFactory {

  @NotNull
  @Override
  public JSAnnotatingVisitor createAnnotatingVisitor(@NotNull PsiElement psiElement, @NotNull AnnotationHolder holder) {
    return new ES6AnnotatingVisitor(psiElement, holder);
  }

  @Override
  public JSKeywordHighlighterVisitor createKeywordHighlighterVisitor(@NotNull HighlightInfoHolder holder,
                                                                     @NotNull DialectOptionHolder dialectOptionHolder) {
    // The dialect option holder is not used here; the ES6 keyword highlighter is built from the
    // highlight holder alone.
    return new ES6KeywordHighlighterVisitor(holder);
  }
}
