package com.intellij.javaee.web.facet;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.module.Module;

/**
 * The web application part of a module: its web roots, source roots and deployment descriptor.
 */
public abstract class WebFacet {
  public static final FacetTypeId<WebFacet> ID = new FacetTypeId<>("web");

  public static WebFacet getInstance(Module module) {
    return FacetManager.getInstance(module).getFacetByType(ID);
  }
}
