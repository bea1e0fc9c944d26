// Stand-in for the Java EE plug-in's JavaeeFacet: only what this project calls.
package com.intellij.javaee.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.descriptors.ConfigFileContainer;

import java.util.Collection;
import java.util.List;

/**
 * Each method is inert in this stub: no descriptors container, an unchanging tracker, ignored
 * listeners, no change hook and no facet roots.
 */
public abstract class JavaeeFacet<C> extends Facet<C> {
  protected JavaeeFacet() {
  }

  protected JavaeeFacet(FacetType facetType, Module module, String name, C configuration, Facet underlyingFacet) {
    super(facetType, module, name, configuration, underlyingFacet);
  }

  public ConfigFileContainer getDescriptorsContainer() {
    return null;
  }

  public ModificationTracker getModificationTracker() {
    return ModificationTracker.NEVER_CHANGED;
  }

  public void addFacetListener(JavaeeFacetListener listener) {
  }

  public void removeFacetListener(JavaeeFacetListener listener) {
  }

  public void onFacetChanged() {
  }

  public Collection<VirtualFile> getFacetRoots() {
    return List.of();
  }
}
