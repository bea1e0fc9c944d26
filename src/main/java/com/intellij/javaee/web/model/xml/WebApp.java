package com.intellij.javaee.web.model.xml;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;

import java.util.List;

/**
 * The root (web-app) element of web.xml.
 */
public interface WebApp extends DomElement {
  /** The version attribute. */
  GenericDomValue<WebAppVersion> getVersion();

  /**
   * The servlet-mapping elements, which WebModelBase joins over all apps.
   */
  List<ServletMapping> getServletMappings();

  /**
   * These defaults return empty immutable lists, so models that do not override them show no
   * entries.
   */
  default List<Servlet> getServlets() {
    return List.of();
  }

  /** Adds a servlet element to the descriptor. */
  Servlet addServlet();

  /** The context-param elements. */
  default List<com.intellij.javaee.model.CommonParamValue> getContextParams() {
    return List.of();
  }

  default List<Filter> getFilters() {
    return List.of();
  }

  default List<FilterMapping> getFilterMappings() {
    return List.of();
  }
}
