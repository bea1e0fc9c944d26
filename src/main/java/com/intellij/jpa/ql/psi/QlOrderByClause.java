package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;

/**
 * {@code ORDER BY item [ASC|DESC], ...}.
 */
public interface QlOrderByClause extends PsiElement {
}
