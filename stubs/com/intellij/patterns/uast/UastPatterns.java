// Stand-in for the IDE platform's UastPatterns: only what this project calls.
package com.intellij.patterns.uast;

import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.expressions.UInjectionHost;

public final class UastPatterns {
  private UastPatterns() {
  }

  public static <T extends org.jetbrains.uast.UElement> UElementPattern.Capture<T> capture(Class<T> uClass) {
    return new UElementPattern.Capture<>(uClass::isInstance);
  }

  public static UCallExpressionPattern callExpression() { return new UCallExpressionPattern(o -> o instanceof UCallExpression); }

  public static UExpressionPattern<UExpression, ?> uExpression() { return new UExpressionPattern<>(o -> o instanceof UExpression); }

  public static UExpressionPattern<UExpression, ?> injectionHostUExpression() {
    return new UExpressionPattern<>(o -> o instanceof UInjectionHost);
  }
}
