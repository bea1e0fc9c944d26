// Stand-in for the IDE platform's PsiSubstitutor: only what this project calls.
package com.intellij.psi;

public interface PsiSubstitutor {
  PsiSubstitutor EMPTY = new PsiSubstitutor() {};

  default PsiType substitute(PsiType type) {
    return type;
  }

  /** The type argument given for the type parameter; null (raw) here. */
  default PsiType substitute(PsiTypeParameter typeParameter) {
    return null;
  }
}
