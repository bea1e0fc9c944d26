package com.intellij.javaee.web.facet;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.model.xml.WebAppVersion;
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

  /** The version of the web application's descriptor; the newest where web.xml does not say. */
  public WebAppVersion getWebAppVersion() {
    return WebAppVersion.WebAppVersion_5_0;
  }

  /** The module the facet belongs to; null for a facet made without one. */
  public Module getModule() {
    return null;
  }
}
