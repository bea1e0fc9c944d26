package com.intellij.javaee.web.facet;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.web.WebRoot;
import com.intellij.openapi.module.Module;

import java.util.Collection;
import java.util.List;

/**
 * The web application part of a module: its web roots, source roots and deployment descriptor.
 */
public abstract class WebFacet {
  public static final FacetTypeId<WebFacet> ID = new FacetTypeId<>("web");

  public static WebFacet getInstance(Module module) {
    return FacetManager.getInstance(module).getFacetByType(ID);
  }

  public static Collection<WebFacet> getInstances(Module module) {
    return FacetManager.getInstance(module).getFacetsByType(ID);
  }

  /** The source folders deployed into the web application, with their paths in it. */
  public abstract List<WebRoot> getWebRoots();
}
