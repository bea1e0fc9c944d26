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

  /** The actions that make the constructor as requested; the stand-in offers none. */
  public static List<IntentionAction> createConstructorActions(com.intellij.psi.PsiClass target, CreateConstructorRequest request) {
    return List.of();
  }

  /** The actions that make the method as requested; the stand-in offers none. */
  public static List<IntentionAction> createMethodActions(com.intellij.psi.PsiClass target, CreateMethodRequest request) {
    return List.of();
  }

  /** The actions that add the annotation as requested; the stand-in offers none. */
  public static List<IntentionAction> createAddAnnotationActions(com.intellij.psi.PsiModifierListOwner target, AnnotationRequest request) {
    return List.of();
  }
}
