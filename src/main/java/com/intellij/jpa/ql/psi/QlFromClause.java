package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;

/**
 * {@code FROM Entity alias, ...} with its joins.
 */
public interface QlFromClause extends PsiElement {
}
