// Stand-in for the IDE platform's PsiFileWithStubSupport: only what this project calls.
package com.intellij.psi.impl.source;

import com.intellij.psi.PsiFile;

public interface PsiFileWithStubSupport extends PsiFile {
}
