package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;

/**
 * {@code SELECT [DISTINCT] item, ...}.
 */
public interface QlSelectClause extends PsiElement {
}
