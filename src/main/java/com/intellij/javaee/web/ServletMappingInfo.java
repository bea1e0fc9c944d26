package com.intellij.javaee.web;

/**
 * The servlet mapping a URL resolved to, with the pattern that matched it.
 */
public class ServletMappingInfo {
  private final ServletMappingType myType;
  /**
   * The pattern that matched, one of those listed by the mapping.
   */
  private final String myUrlPattern;
  private final CommonServletMapping<CommonServlet> myMapping;

  public ServletMappingInfo(ServletMappingType type, String urlPattern, CommonServletMapping<CommonServlet> mapping) {
    myType = type;
    myUrlPattern = urlPattern;
    myMapping = mapping;
  }

  public ServletMappingType getType() {
    return myType;
  }

  public String getUrlPattern() {
    return myUrlPattern;
  }

  public CommonServletMapping<CommonServlet> getMapping() {
    return myMapping;
  }
}
