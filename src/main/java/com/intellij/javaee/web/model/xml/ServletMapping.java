package com.intellij.javaee.web.model.xml;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;

import java.util.List;

/**
 * A servlet-mapping element of web.xml: the URL patterns a servlet serves.
 */
public interface ServletMapping extends DomElement, com.intellij.javaee.web.CommonServletMapping<com.intellij.javaee.web.CommonServlet> {
  /** The servlet-name element, resolved to the servlet of that name; a mapping made without one names no servlet. */
  default GenericDomValue<Servlet> getServletName() {
    // Without an override, the element yields null from its single abstract method.
    return () -> null;
  }

  /**
   * Redeclared for the url-pattern elements of this mapping.
   */
  @Override
  List<GenericDomValue<String>> getUrlPatterns();
}
