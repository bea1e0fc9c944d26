package com.intellij.javaee.web;

import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.filter.role.FilterClassRole;
import com.intellij.javaee.web.model.xml.Filter;
import com.intellij.javaee.web.model.xml.Servlet;
import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.javaee.web.servlet.role.ServletClassRole;
import com.intellij.psi.PsiClass;

/**
 * The roles a class plays in the web.xml of its module's web facet.
 */
public final class WebRolesUtil {
  private WebRolesUtil() {
  }

  /** The first servlet of web.xml whose servlet-class is the class, as a role; null when there is none. */
  public static ServletClassRole getServletRole(PsiClass aClass) {
    WebApp webApp = getWebApp(aClass);
    if (webApp == null) return null;
    for (Servlet servlet : webApp.getServlets()) {
      // An unresolved servlet-class has a null value, which never equals the class, so such
      // servlets are passed over.
      if (aClass.equals(servlet.getServletClass().getValue())) return new ServletClassRole(aClass, servlet);
    }
    return null;
  }

  /** The first filter of web.xml whose filter-class is the class, as a role; null when there is none. */
  public static FilterClassRole getFilterRole(PsiClass aClass) {
    WebApp webApp = getWebApp(aClass);
    if (webApp == null) return null;
    for (Filter filter : webApp.getFilters()) {
      if (aClass.equals(filter.getFilterClass().getValue())) return new FilterClassRole(aClass, filter);
    }
    return null;
  }

  /**
   * Null when the class lies in no module, the module has no web facet, or the facet has no
   * web.xml model.
   */
  private static WebApp getWebApp(PsiClass aClass) {
    WebFacet facet = WebUtil.getWebFacet(aClass);
    return facet == null ? null : facet.getRoot();
  }
}
