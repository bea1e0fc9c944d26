package com.intellij.thymeleaf.lang.psi;

import com.intellij.psi.PsiElement;

/**
 * Thymeleaf element that names a template.
 */
public interface ThymeleafTemplateNameReference extends PsiElement {
}
