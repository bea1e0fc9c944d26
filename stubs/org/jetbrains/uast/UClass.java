// Stand-in for UAST's UClass: only what this project calls.
package org.jetbrains.uast;

import com.intellij.psi.PsiClass;

public interface UClass extends UDeclaration {
  @Override
  default PsiClass getJavaPsi() { return getSourcePsi() instanceof PsiClass psiClass ? psiClass : null; }

  default String getQualifiedName() {
    PsiClass psiClass = getJavaPsi();
    return psiClass == null ? null : psiClass.getQualifiedName();
  }

  /**
   * Always empty in this stub, unlike UAST, which gives the class's fields.
   */
  default UField[] getFields() {
    return new UField[0];
  }

  default String getName() {
    return getJavaPsi() == null ? null : getJavaPsi().getName();
  }

  default UMethod[] getMethods() {
    return new UMethod[0];
  }

  default com.intellij.psi.PsiClass getPsi() {
    return getJavaPsi();
  }
}
