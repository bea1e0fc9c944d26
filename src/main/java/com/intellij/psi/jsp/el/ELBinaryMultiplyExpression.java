/*
 * A binary multiply node whose operands are also exposed as a list.
 */
package com.intellij.psi.jsp.el;

import java.util.List;

public interface ELBinaryMultiplyExpression extends ELBinaryExpression {
  List<ELExpression> getELExpressionList();
}
