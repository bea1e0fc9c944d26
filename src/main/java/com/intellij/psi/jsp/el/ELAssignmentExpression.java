/*
 * An EL assignment node that exposes its operand expressions as a list.
 */
package com.intellij.psi.jsp.el;

import java.util.List;

public interface ELAssignmentExpression extends ELExpression {
  List<ELExpression> getELExpressionList();
}
