// Stand-in for the IDE platform's HtmlCompatibleFile: only what this project calls.
package com.intellij.lang.html;

import com.intellij.psi.PsiFile;

public interface HtmlCompatibleFile extends PsiFile {
}
