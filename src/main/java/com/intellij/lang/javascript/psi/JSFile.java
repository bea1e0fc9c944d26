package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiFile;

/**
 * A file of JavaScript or one of its dialects.
 */
public interface JSFile extends PsiFile {
}
