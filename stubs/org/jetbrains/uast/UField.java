// Stand-in for UAST's UField: only what this project calls.
package org.jetbrains.uast;

public interface UField extends UDeclaration, com.intellij.psi.PsiField {
  /**
   * Always false here, unlike UAST, which reads the modifier.
   */
  default boolean isFinal() { return false; }

  default UExpression getUastInitializer() { return null; }

  default String getName() { return getSourcePsi() instanceof com.intellij.psi.PsiNamedElement named ? named.getName() : null; }

  @Override
  default com.intellij.psi.PsiField getJavaPsi() {
    return getSourcePsi() instanceof com.intellij.psi.PsiField field ? field : null;
  }
}
