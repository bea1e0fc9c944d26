package com.intellij.sql.psi;

import com.intellij.psi.PsiPolyVariantReference;

/**
 * The reference of an SQL name to what it names.
 */
public interface SqlReference extends PsiPolyVariantReference {
}
