// Stand-in for the IDE platform's QuickFixAction: only what this project calls.
package com.intellij.codeInsight.daemon.impl.quickfix;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.intention.IntentionAction;

public final class QuickFixAction {
  private QuickFixAction() {
  }

  public static void registerQuickFixAction(HighlightInfo info, IntentionAction action) {
    if (info != null && action != null) info.getFixes().add(action);
  }
}
