package com.intellij.freemarker.psi.files;

import com.intellij.psi.impl.source.PsiFileImpl;

/**
 * A FreeMarker template file.
 */
public abstract class FtlFile extends PsiFileImpl {
}
