// Stand-in for the IDE platform's PsiExpressionPattern: only what this project calls.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionList;
import com.intellij.psi.PsiMethodCallExpression;

import java.util.List;
import java.util.function.Predicate;

public class PsiExpressionPattern<T extends PsiExpression> extends PsiElementPattern<T, PsiExpressionPattern<T>> {
  PsiExpressionPattern(Predicate<Object> condition) { super(condition); }

  /** The expression is argument {@code index} of a call of a method the pattern accepts. */
  public PsiExpressionPattern<T> methodCallParameter(int index, ElementPattern<?> methodPattern) {
    return new PsiExpressionPattern<>(myCondition.and(o -> {
      PsiElement list = ((PsiElement)o).getParent();
      if (!(list instanceof PsiExpressionList arguments) || !(list.getParent() instanceof PsiMethodCallExpression call)) return false;
      List<PsiExpression> expressions = List.of(arguments.getExpressions());
      return expressions.indexOf(o) == index && methodPattern.accepts(call.resolveMethod());
    }));
  }
}
