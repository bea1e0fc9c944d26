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
}
