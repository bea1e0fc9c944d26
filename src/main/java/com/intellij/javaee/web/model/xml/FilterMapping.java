package com.intellij.javaee.web.model.xml;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;

import java.util.List;

/**
 * A filter-mapping element of web.xml: the URL patterns and servlets a filter applies to.
 */
public interface FilterMapping extends DomElement {
  /**
   * The url-pattern elements.
   */
  List<GenericDomValue<String>> getUrlPatterns();

  /**
   * The servlet-name elements, each resolved to a servlet element.
   */
  List<GenericDomValue<Servlet>> getServletNames();
}
