package com.intellij.sql.psi;

import com.intellij.psi.PsiFile;

/**
 * A file of SQL, in one of its dialects.
 */
public interface SqlFile extends PsiFile, SqlElement {
}
