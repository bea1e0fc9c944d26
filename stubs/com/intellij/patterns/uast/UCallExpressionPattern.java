// Stand-in for the IDE platform's UCallExpressionPattern: only what this project calls.
package com.intellij.patterns.uast;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiMethod;

import java.util.function.Predicate;

import org.jetbrains.uast.UCallExpression;

public class UCallExpressionPattern extends UElementPattern<UCallExpression, UCallExpressionPattern> {
  public UCallExpressionPattern(Predicate<Object> condition) { super(condition); }

  public UCallExpressionPattern withResolvedMethod(ElementPattern<? extends PsiMethod> methodPattern, boolean multiResolve) {
    return new UCallExpressionPattern(getCondition().and(o -> methodPattern.accepts(((UCallExpression)o).resolve())));
  }
}
