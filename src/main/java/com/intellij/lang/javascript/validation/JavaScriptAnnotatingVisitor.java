package com.intellij.lang.javascript.validation;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * The annotating visitor of plain JavaScript and the dialects built on it.
 */
public class JavaScriptAnnotatingVisitor extends JSAnnotatingVisitor {
  public JavaScriptAnnotatingVisitor(@NotNull PsiElement psiElement, @NotNull AnnotationHolder holder) {
    // The base class takes the dialect from the language of psiElement.
    super(psiElement, holder);
  }
}
