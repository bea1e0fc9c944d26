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

  public UCallExpressionPattern withMethodName(ElementPattern<String> namePattern) {
    return new UCallExpressionPattern(getCondition().and(o -> namePattern.accepts(((UCallExpression)o).getMethodName())));
  }

  /** A call whose receiver is of a class the pattern accepts; here, the class of the called method. */
  public UCallExpressionPattern withReceiver(ElementPattern<com.intellij.psi.PsiClass> classPattern) {
    return new UCallExpressionPattern(getCondition().and(o -> {
      PsiMethod method = ((UCallExpression)o).resolve();
      return method != null && classPattern.accepts(method.getContainingClass());
    }));
  }
}
