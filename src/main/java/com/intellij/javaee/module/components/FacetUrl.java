package com.intellij.javaee.module.components;

import com.intellij.facet.Facet;

/**
 * The tree path of a facet in a framework tool window: the facet node alone.
 */
public final class FacetUrl {
  /**
   * Private constructor; the class only holds a static helper.
   */
  private FacetUrl() {
  }

  /**
   * The path has one element, the facet itself, with no module or project nodes above it.
   */
  public static Object[] getPath(Facet<?> facet) {
    return new Object[]{facet};
  }
}
