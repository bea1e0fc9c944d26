package com.intellij.thymeleaf.lang.psi;

import com.intellij.psi.PsiElement;

/**
 * Thymeleaf element that refers to something by its text.
 */
public interface ThymeleafReference extends PsiElement {
}
