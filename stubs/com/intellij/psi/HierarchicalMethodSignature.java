// Stand-in for the IDE platform's HierarchicalMethodSignature: only what this project calls.
package com.intellij.psi;

import com.intellij.psi.util.MethodSignatureBackedByPsiMethod;

public class HierarchicalMethodSignature extends MethodSignatureBackedByPsiMethod {
  public HierarchicalMethodSignature(MethodSignatureBackedByPsiMethod signature) {
    super(signature.getMethod(), signature.getSubstitutor());
  }
}
