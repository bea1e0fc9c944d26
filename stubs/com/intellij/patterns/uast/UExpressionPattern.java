// Stand-in for the IDE platform's UExpressionPattern: only what this project calls.
package com.intellij.patterns.uast;

import com.intellij.patterns.ElementPattern;

import java.util.function.Predicate;

import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UExpression;

public class UExpressionPattern<T extends UExpression, Self extends UExpressionPattern<T, Self>> extends UElementPattern<T, Self> {
  public UExpressionPattern(Predicate<Object> condition) { super(condition); }

  /** An expression that is the argument of the given index of a call the call pattern accepts. */
  public UExpressionPattern<T, ?> callParameter(int parameterIndex, ElementPattern<UCallExpression> callPattern) {
    return new UExpressionPattern<>(getCondition().and(o -> o instanceof UExpression expression &&
                                                            expression.getUastParent() instanceof UCallExpression call &&
                                                            call.getArgumentForParameter(parameterIndex) == expression &&
                                                            callPattern.accepts(call)));
  }

  /** An expression that is the argument of the given index of a constructor call of the named class. */
  public UExpressionPattern<T, ?> constructorParameter(int parameterIndex, String className) {
    return new UExpressionPattern<>(getCondition().and(o -> {
      if (!(o instanceof UExpression expression) || !(expression.getUastParent() instanceof UCallExpression call)) return false;
      com.intellij.psi.PsiMethod constructor = call.resolve();
      return call.getArgumentForParameter(parameterIndex) == expression && constructor != null && constructor.isConstructor() &&
             constructor.getContainingClass() != null && className.equals(constructor.getContainingClass().getQualifiedName());
    }));
  }

  /** An expression that is an argument of a call the call pattern accepts. */
  public UExpressionPattern<T, ?> inCall(ElementPattern<UCallExpression> callPattern) {
    return new UExpressionPattern<>(getCondition().and(o -> o instanceof UExpression expression &&
                                                            expression.getUastParent() instanceof UCallExpression call &&
                                                            call.getValueArguments().contains(expression) && callPattern.accepts(call)));
  }
}
