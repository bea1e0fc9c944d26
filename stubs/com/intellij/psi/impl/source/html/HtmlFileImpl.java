// Stand-in for the IDE platform's HtmlFileImpl: only what this project calls.
package com.intellij.psi.impl.source.html;

import com.intellij.psi.impl.source.PsiFileImpl;

public abstract class HtmlFileImpl extends PsiFileImpl {
}
