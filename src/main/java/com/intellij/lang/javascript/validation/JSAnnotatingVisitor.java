package com.intellij.lang.javascript.validation;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Reports problems in JavaScript code to an annotation holder, for the dialect of the element it was made for.
 */
public class JSAnnotatingVisitor extends JSElementVisitor {
  @NotNull protected final AnnotationHolder myHolder;
  @NotNull protected final DialectOptionHolder myDialect;

  public JSAnnotatingVisitor(@NotNull PsiElement psiElement, @NotNull AnnotationHolder holder) {
    myHolder = holder;
    // The dialect is fixed once, from the language of the element the visitor is made for. Every
    // element it visits is then judged by that dialect.
    myDialect = DialectOptionHolder.forLanguage(psiElement.getLanguage());
  }

  /**
   * Reports the element as an error when the dialect lacks the feature it uses.
   */
  protected void checkElementInCurrentLanguageLevel(@NotNull PsiElement element, @NotNull JSLanguageFeature feature) {
    // A supported feature reports nothing.
    if (myDialect.hasFeature(feature)) return;
    // The message is the feature's description followed by "are not supported by" and the
    // dialect's text. Descriptions therefore read as plural nouns.
    myHolder.newAnnotation(HighlightSeverity.ERROR, feature.getDescription() + " are not supported by " + myDialect)
      .range(element)
      .create();
  }
}
