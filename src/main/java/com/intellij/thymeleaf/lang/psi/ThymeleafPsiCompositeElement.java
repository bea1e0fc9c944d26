package com.intellij.thymeleaf.lang.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI element of a Thymeleaf expression.
 */
public interface ThymeleafPsiCompositeElement extends PsiElement {
}
