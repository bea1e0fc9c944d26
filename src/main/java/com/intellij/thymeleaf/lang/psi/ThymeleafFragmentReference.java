package com.intellij.thymeleaf.lang.psi;

import com.intellij.psi.PsiElement;

/**
 * Thymeleaf element that refers to a template fragment.
 */
public interface ThymeleafFragmentReference extends PsiElement {
}
