package com.intellij.javaee.web;

import com.intellij.javaee.utils.JavaeeClass;

/**
 * Classes of the servlet API, under their javax and jakarta names.
 */
public final class WebCommonClassNames {
  public static final JavaeeClass SERVLET = new JavaeeClass("javax.servlet.Servlet");

  private WebCommonClassNames() {
  }
}
