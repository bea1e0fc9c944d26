// Stand-in for the IDE platform's DfaUtil (data flow facts): only what this project calls; without data flow analysis
// a variable's possible values are its initializer.
package com.intellij.codeInspection.dataFlow;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiVariable;

import java.util.Collection;
import java.util.List;

public final class DfaUtil {
  private DfaUtil() {
  }

  /** The expressions the element's value may come from: a referenced variable's initializer, or the expression itself. */
  public static Collection<? extends PsiElement> getPossibleInitializationElements(PsiElement element) {
    if (element instanceof PsiReferenceExpression reference) {
      PsiExpression initializer = reference.resolve() instanceof PsiVariable variable ? variable.getInitializer() : null;
      return initializer == null ? List.of() : List.of(initializer);
    }
    return element instanceof PsiExpression ? List.of(element) : List.of();
  }
}
