package com.intellij.jpa.ql.annotations;

import com.intellij.jpa.ql.psi.impl.QlCompositeElementImpl;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Reports the type and meaning errors of a query: each element of the query is handed to the annotation visitor, and
 * each problem it finds becomes an annotation over its range. All of a query's text may be edited.
 */
public class QlAnnotator implements Annotator {
  @Override
  public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
    // Only composite query nodes are visited; tokens and elements of other languages are left
    // alone.
    if (!(element instanceof QlCompositeElementImpl)) return;
    // Only severity, message and range reach the holder; the visitor's attributes and extras are
    // dropped. The range filter accepts every range, since all of the query text may be edited.
    element.accept(new QlAnnotationVisitor(
      (startOffset, endOffset, message, severity, attributes, quickFixes) ->
        holder.newAnnotation(severity, message).range(new TextRange(startOffset, endOffset)).create(),
      range -> true));
  }
}
