// Stand-in for UAST's USimpleNameReferenceExpression: only what this project calls.
package org.jetbrains.uast;

public interface USimpleNameReferenceExpression extends UReferenceExpression {
  String getIdentifier();
}
