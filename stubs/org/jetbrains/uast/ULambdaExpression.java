// Stand-in for UAST's ULambdaExpression: only what this project calls.
package org.jetbrains.uast;

public interface ULambdaExpression extends UExpression {
  /**
   * Parameters are always empty and the body always null here, unlike UAST's lambda.
   */
  default java.util.List<UParameter> getValueParameters() { return java.util.List.of(); }

  default UExpression getBody() { return null; }
}
