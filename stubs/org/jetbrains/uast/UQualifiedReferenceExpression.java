// Stand-in for UAST's UQualifiedReferenceExpression: only what this project calls.
package org.jetbrains.uast;

public interface UQualifiedReferenceExpression extends UReferenceExpression {
  UExpression getReceiver();

  UExpression getSelector();
}
