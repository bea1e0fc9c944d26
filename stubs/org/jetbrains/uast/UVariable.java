// Stand-in for the IDE platform's UVariable: only what this project calls.
package org.jetbrains.uast;

public interface UVariable extends UDeclaration {
  String getName();

  default UTypeReferenceExpression getTypeReference() {
    return null;
  }

  /**
   * Always null here, unlike UAST, which gives the variable's type.
   */
  default com.intellij.psi.PsiType getType() {
    return null;
  }
}
