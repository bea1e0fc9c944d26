// Stand-in for the IDE platform's MethodSignatureBackedByPsiMethod: only what this project calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiSubstitutor;

/**
 * Holds a method and its substitutor; getName reads the method's name on each call.
 */
public class MethodSignatureBackedByPsiMethod implements MethodSignature {
  private final PsiMethod myMethod;
  private final PsiSubstitutor mySubstitutor;

  protected MethodSignatureBackedByPsiMethod(PsiMethod method, PsiSubstitutor substitutor) {
    myMethod = method;
    mySubstitutor = substitutor;
  }

  public static MethodSignatureBackedByPsiMethod create(PsiMethod method, PsiSubstitutor substitutor) {
    return new MethodSignatureBackedByPsiMethod(method, substitutor);
  }

  public PsiMethod getMethod() {
    return myMethod;
  }

  public PsiSubstitutor getSubstitutor() {
    return mySubstitutor;
  }

  @Override
  public String getName() {
    return myMethod.getName();
  }
}
