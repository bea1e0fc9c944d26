// Stand-in for the IDE platform's PsiDocComment: only what this project calls.
package com.intellij.psi.javadoc;

import com.intellij.psi.PsiComment;

public interface PsiDocComment extends PsiComment {
}
