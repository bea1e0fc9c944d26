// Stand-in for UAST's UArrayAccessExpression: only what this project calls.
package org.jetbrains.uast;

import java.util.List;

public interface UArrayAccessExpression extends UExpression {
  List<UExpression> getIndices();
}
