package com.intellij.javaee.web.model.xml;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;

import java.util.List;

/**
 * A servlet-mapping element of web.xml: the URL patterns a servlet serves.
 */
public interface ServletMapping extends DomElement, com.intellij.javaee.web.CommonServletMapping<com.intellij.javaee.web.CommonServlet> {
  @Override
  List<GenericDomValue<String>> getUrlPatterns();
}
