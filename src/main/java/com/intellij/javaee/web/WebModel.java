package com.intellij.javaee.web;

import java.util.List;

/**
 * The web application model of a web facet, read from its deployment descriptors.
 */
public interface WebModel {
  /** The servlet mappings of the application, in descriptor order. */
  List<CommonServletMapping<CommonServlet>> getServletMappings();
}
