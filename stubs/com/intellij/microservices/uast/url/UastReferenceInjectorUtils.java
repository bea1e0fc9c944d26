// Stand-in for the microservices plug-in's UastReferenceInjectorUtils: only what this project calls.
package com.intellij.microservices.uast.url;

import org.jetbrains.uast.UExpression;

public final class UastReferenceInjectorUtils {
  private UastReferenceInjectorUtils() {
  }

  public static UExpression getContextExpression(UExpression expression) { return expression; }
}
