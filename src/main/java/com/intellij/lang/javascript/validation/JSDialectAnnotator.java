package com.intellij.lang.javascript.validation;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.javascript.JSAnalysisHandlersFactory;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * The annotator of JavaScript files: each element the highlighting visits goes through the annotating visitor of
 * its dialect's analysis-handlers factory.
 */
public class JSDialectAnnotator implements Annotator {
  @Override
  public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
    // Elements that are not JavaScript elements are skipped.
    if (element instanceof JSElement) {
      // A new visitor is made for each element, chosen by that element's own language. Elements of
      // different dialects in one file are therefore each checked by their own rules.
      element.accept(JSAnalysisHandlersFactory.forLanguage(element.getLanguage()).createAnnotatingVisitor(element, holder));
    }
  }
}
