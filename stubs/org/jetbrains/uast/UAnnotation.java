// Stand-in for UAST's UAnnotation: only what this project calls.
package org.jetbrains.uast;

public interface UAnnotation extends UElement {
  default String getQualifiedName() {
    return getJavaPsi() instanceof com.intellij.psi.PsiAnnotation annotation ? annotation.getQualifiedName() : null;
  }
}
