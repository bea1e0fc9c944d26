// Stand-in for the IDE platform's IntentionWrapper (an intention offered as a quick fix): only what this project calls.
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.psi.PsiFile;

public final class IntentionWrapper {
  /** The quick fixes that run the intentions; the stand-in keeps none of them. */
  public static LocalQuickFix[] wrapToQuickFixes(IntentionAction[] actions, PsiFile file) {
    return LocalQuickFix.EMPTY_ARRAY;
  }

  /** The quick fixes that run the intentions; the stand-in keeps none of them. */
  public static java.util.List<LocalQuickFix> wrapToQuickFixes(java.util.List<? extends com.intellij.codeInsight.intention.IntentionAction> actions, PsiFile file) {
    return java.util.List.of();
  }
}
