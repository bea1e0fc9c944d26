package com.intellij.jsp.el.impl;

import com.intellij.psi.filters.ClassFilter;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.jsp.JspImplicitVariable;

/**
 * The EL variables of JSP pages; here only the filter of the elements that get an implicit variable descriptor.
 */
public final class JspElVariablesProvider {
  private static final ElementFilter IMPLICIT_VAR_FILTER = new ClassFilter(JspImplicitVariable.class);

  private JspElVariablesProvider() {
  }

  /** Accepts JSP implicit variables. */
  public static ElementFilter getImplicitVarDescriptor() {
    return IMPLICIT_VAR_FILTER;
  }
}
