// Stand-in for the IDE platform's PsiAnonymousClass: only what this project calls.
package com.intellij.psi;

public interface PsiAnonymousClass extends PsiClass {
  PsiClassType getBaseClassType();
}
