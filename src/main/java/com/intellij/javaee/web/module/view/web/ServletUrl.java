package com.intellij.javaee.web.module.view.web;

import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.model.xml.Servlet;

/**
 * The tree path of a servlet of web.xml in the Web view: its facet, then the servlet.
 */
public final class ServletUrl {
  private ServletUrl() {
  }

  /** The path; the servlet alone when its web facet is not known. */
  public static Object[] getPath(com.intellij.javaee.web.CommonServlet servlet) {
    // Only web.xml servlets are looked up by module, so other CommonServlet kinds, such as
    // JamServlet, always get the one-element path.
    WebFacet facet = servlet instanceof Servlet ? WebUtil.getWebFacet((Servlet)servlet) : null;
    return facet == null ? new Object[]{servlet} : new Object[]{facet, servlet};
  }
}
