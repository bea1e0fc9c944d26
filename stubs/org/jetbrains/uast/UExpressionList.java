// Stand-in for UAST's UExpressionList: only what this project calls.
package org.jetbrains.uast;

import java.util.List;

public interface UExpressionList extends UExpression {
  /**
   * Always empty in this stub, unlike UAST, which gives the list's expressions.
   */
  default List<UExpression> getExpressions() { return List.of(); }
}
