// Stand-in for UAST's UStringConcatenationsFacade: only what this project calls; the stand-in's string is the
// source text of the expression.
package org.jetbrains.uast.expressions;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PartiallyKnownString;
import org.jetbrains.uast.UExpression;

public class UStringConcatenationsFacade {
  private final UExpression myContext;

  public UStringConcatenationsFacade(UExpression context) { myContext = context; }

  public PartiallyKnownString asPartiallyKnownString() {
    PsiElement psi = myContext.getSourcePsi();
    return new PartiallyKnownString(psi == null ? null : psi.getText());
  }
}
