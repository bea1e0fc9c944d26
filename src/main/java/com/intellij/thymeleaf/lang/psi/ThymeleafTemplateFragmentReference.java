package com.intellij.thymeleaf.lang.psi;

import com.intellij.psi.PsiElement;

/**
 * Thymeleaf element that names a fragment of a template.
 */
public interface ThymeleafTemplateFragmentReference extends PsiElement {
}
