package com.intellij.javaee.ejb.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.List;

/**
 * The EJB part of a module: its source roots compiled into the EJB module.
 */
public abstract class EjbFacet extends JavaeeFacet<Object> {
  /**
   * The id by which FacetManager finds this facet type in a module.
   */
  public static final FacetTypeId<EjbFacet> ID = new FacetTypeId<>("ejb");

  protected EjbFacet(FacetType facetType, Module module, String name, Object configuration, Facet underlyingFacet) {
    super(facetType, module, name, configuration, underlyingFacet);
  }

  /** The URLs of the source roots that make up the EJB module. */
  public abstract List<String> getEjbSourceRootUrls();

  /** The existing folders among the EJB source roots. */
  public Collection<VirtualFile> getSourceRoots() {
    return List.of();
  }
}
