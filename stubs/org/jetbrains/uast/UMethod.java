// Stand-in for UAST's UMethod: only what this project calls.
package org.jetbrains.uast;

import com.intellij.psi.PsiMethod;

public interface UMethod extends UDeclaration, PsiMethod {
  default PsiMethod getPsi() { return getJavaPsi(); }

  default UExpression getUastBody() { return null; }

  /** The element problems of the method are shown on (its name); the stand-in's is the method itself. */
  default UElement getUastAnchor() { return this; }

  @Override
  default PsiMethod getJavaPsi() { return getSourcePsi() instanceof PsiMethod method ? method : null; }

  /**
   * Always empty here, unlike UAST, which lists the method's parameters.
   */
  default java.util.List<UParameter> getUastParameters() {
    return java.util.List.of();
  }

  default UTypeReferenceExpression getReturnTypeReference() {
    return null;
  }

  default UastVisibility getVisibility() {
    return UastVisibility.PUBLIC;
  }
}
