// Stand-in for UAST's UResolvable: only what this project calls.
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;

public interface UResolvable {
  /**
   * Always null in this stub, unlike UAST, which resolves the reference.
   */
  default PsiElement resolve() { return null; }
}
