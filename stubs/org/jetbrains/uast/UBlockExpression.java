// Stand-in for UAST's UBlockExpression: only what this project calls.
package org.jetbrains.uast;

import java.util.List;

public interface UBlockExpression extends UExpression {
  default List<UExpression> getExpressions() { return List.of(); }
}
