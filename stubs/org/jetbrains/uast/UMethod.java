// Stand-in for UAST's UMethod: only what this project calls.
package org.jetbrains.uast;

import com.intellij.psi.PsiMethod;

public interface UMethod extends UDeclaration {
  default PsiMethod getPsi() { return getJavaPsi(); }

  default UExpression getUastBody() { return null; }

  @Override
  default PsiMethod getJavaPsi() { return getSourcePsi() instanceof PsiMethod method ? method : null; }
}
