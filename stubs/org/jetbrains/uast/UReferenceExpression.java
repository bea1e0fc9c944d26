// Stand-in for UAST's UReferenceExpression: only what this project calls.
package org.jetbrains.uast;

public interface UReferenceExpression extends UExpression, UResolvable {
  /** The name of what the reference resolves to, or null. */
  default String getResolvedName() {
    return resolve() instanceof com.intellij.psi.PsiNamedElement named ? named.getName() : null;
  }
}
