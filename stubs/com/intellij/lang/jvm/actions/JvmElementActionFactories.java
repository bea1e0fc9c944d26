// Stand-in for the IDE platform's JvmElementActionFactories: only what this project calls.
package com.intellij.lang.jvm.actions;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.psi.PsiMethod;

import java.util.List;

public final class JvmElementActionFactories {
  /** The actions that change the method's parameters as requested; the stand-in offers none. */
  public static List<IntentionAction> createChangeParametersActions(PsiMethod method, ChangeParametersRequest request) {
    return List.of();
  }
}
