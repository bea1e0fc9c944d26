package com.intellij.javaee.web;

/**
 * The kinds of servlet URL patterns: "/" (default), "*.ext" (extension), "/path/*" (path) and any other (exact).
 */
public enum ServletMappingType {
  EXACT, EXTENSION, PATH, DEFAULT;

  public static ServletMappingType getPatternType(String urlPattern) {
    if (urlPattern.equals("/")) return DEFAULT;
    if (urlPattern.startsWith("*.")) return EXTENSION;
    if (urlPattern.startsWith("/") && urlPattern.endsWith("/*")) return PATH;
    return EXACT;
  }

  public ServletMappingInfo createMappingInfo(String urlPattern, CommonServletMapping<CommonServlet> mapping) {
    return new ServletMappingInfo(this, urlPattern, mapping);
  }
}
