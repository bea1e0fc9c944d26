// Stand-in for UAST's UAnnotation: only what this project calls.
package org.jetbrains.uast;

public interface UAnnotation extends UElement {
  @Override
  default com.intellij.psi.PsiAnnotation getJavaPsi() {
    return getSourcePsi() instanceof com.intellij.psi.PsiAnnotation annotation ? annotation : null;
  }

  default String getQualifiedName() {
    return getJavaPsi() != null ? getJavaPsi().getQualifiedName() : null;
  }
}
