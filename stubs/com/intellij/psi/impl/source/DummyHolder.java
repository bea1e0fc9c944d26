// Stand-in for the IDE platform's DummyHolder: only what this project calls.
package com.intellij.psi.impl.source;

import com.intellij.psi.PsiFile;

public interface DummyHolder extends PsiFile {
}
