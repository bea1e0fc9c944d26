package com.intellij.psi.jsp.el;

/**
 * A call such as bean.method(a, b): the called expression, then the parameter list.
 */
public interface ELMethodCallExpression extends ELExpression {
  ELExpression getELExpression();

  ELParameterList getELParameterList();

  ELExpression getQualifier();

  ELVariable getMethod();

  ELParameterList getParameterList();
}
