package com.intellij.javaee.web.model.xml;

import com.intellij.util.xml.DomElement;

/**
 * A servlet element of web.xml.
 */
public interface Servlet extends DomElement, com.intellij.javaee.web.CommonServlet {
  /** The servlet-name element. */
  default com.intellij.util.xml.GenericDomValue<String> getServletName() {
    // Without an override, the element yields null from its single abstract method.
    return () -> null;
  }

  /** The jsp-file element: the page this servlet is made from. */
  com.intellij.util.xml.GenericDomValue<String> getJspFile();

  /** The servlet-class element. */
  com.intellij.util.xml.GenericDomValue<com.intellij.psi.PsiClass> getServletClass();
}
