package com.intellij.javaee.web;

import com.intellij.util.xml.GenericValue;

import java.util.List;

/**
 * The URL patterns a servlet of a web application serves.
 */
public interface CommonServletMapping<T extends CommonServlet> {
  /**
   * One mapping may list several patterns.
   */
  List<? extends GenericValue<String>> getUrlPatterns();
}
