/*
 * Holds shared JavaeeClass constants for servlet and JSP API types, each given by its javax name,
 * from which the jakarta name is derived.
 */
package com.intellij.javaee.web;

import com.intellij.javaee.utils.JavaeeClass;

/**
 * Classes of the servlet API, under their javax and jakarta names.
 */
public final class WebCommonClassNames {
  /**
   * Callers pick the name that fits a context. For example, SERVLET.jakarta() yields
   * jakarta.servlet.Servlet, and fqn(module) chooses whichever name the module can find.
   */
  public static final JavaeeClass SERVLET = new JavaeeClass("javax.servlet.Servlet");
  public static final JavaeeClass SERVLET_CONTEXT = new JavaeeClass("javax.servlet.ServletContext");
  public static final JavaeeClass HTTP_SERVLET_REQUEST = new JavaeeClass("javax.servlet.http.HttpServletRequest");
  public static final JavaeeClass HTTP_SESSION = new JavaeeClass("javax.servlet.http.HttpSession");
  public static final JavaeeClass SERVLET_CONFIG = new JavaeeClass("javax.servlet.ServletConfig");
  public static final JavaeeClass SERVLET_EXCEPTION = new JavaeeClass("javax.servlet.ServletException");
  public static final JavaeeClass JSP_CONTEXT = new JavaeeClass("javax.servlet.jsp.JspContext");
  public static final JavaeeClass JSP_WRITER = new JavaeeClass("javax.servlet.jsp.JspWriter");

  private WebCommonClassNames() {
  }
}
