package com.intellij.javaee.web.module.view.web;

import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.model.xml.Filter;

/**
 * The tree path of a filter of web.xml in the Web view: its facet, then the filter.
 */
public final class FilterUrl {
  private FilterUrl() {
  }

  /** The path; the filter alone when its web facet is not known. */
  public static Object[] getPath(Filter filter) {
    // The facet is found through the filter's module; a filter outside any module gets the
    // one-element path.
    WebFacet facet = WebUtil.getWebFacet(filter);
    return facet == null ? new Object[]{filter} : new Object[]{facet, filter};
  }
}
