/*
 * A binary relational node whose operands are also exposed as a list.
 */
package com.intellij.psi.jsp.el;

import java.util.List;

public interface ELBinaryRelationalExpression extends ELBinaryExpression {
  List<ELExpression> getELExpressionList();
}
