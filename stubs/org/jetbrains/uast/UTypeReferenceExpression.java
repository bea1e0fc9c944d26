// Stand-in for the IDE platform's UAST's UTypeReferenceExpression: only what this project calls.
package org.jetbrains.uast;

public interface UTypeReferenceExpression extends UExpression {
  com.intellij.psi.PsiType getType();
}
