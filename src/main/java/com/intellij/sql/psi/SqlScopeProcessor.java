package com.intellij.sql.psi;

import com.intellij.psi.scope.PsiScopeProcessor;

/**
 * Takes the declarations an SQL scope offers while a name is being resolved; returning false stops the walk.
 */
public interface SqlScopeProcessor extends PsiScopeProcessor {
}
