// Stand-in for the IDE platform's UExpressionPattern: only what this project calls.
package com.intellij.patterns.uast;

import java.util.function.Predicate;

import org.jetbrains.uast.UExpression;

public class UExpressionPattern<T extends UExpression, Self extends UExpressionPattern<T, Self>> extends UElementPattern<T, Self> {
  public UExpressionPattern(Predicate<Object> condition) { super(condition); }
}
