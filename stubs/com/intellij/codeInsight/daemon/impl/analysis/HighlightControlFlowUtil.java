// Stand-in for the IDE platform's HighlightControlFlowUtil: only what this project calls.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiVariable;

public final class HighlightControlFlowUtil {
  private HighlightControlFlowUtil() {
  }

  /** Whether every path through the code assigns the variable; no control flow is built here, so false. */
  public static boolean variableDefinitelyAssignedIn(PsiVariable variable, PsiElement context) {
    return false;
  }
}
