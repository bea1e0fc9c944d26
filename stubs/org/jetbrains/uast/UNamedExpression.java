// Stand-in for UAST's UNamedExpression (a named annotation argument): only what this project calls.
package org.jetbrains.uast;

public interface UNamedExpression extends UExpression {
  String getName();
}
