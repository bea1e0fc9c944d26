package com.intellij.javaee.ui.packaging;

import com.intellij.facet.Facet;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.openapi.module.Module;
import com.intellij.packaging.elements.PackagingElementResolvingContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Source items of the artifact editor for Java EE facets.
 */
public final class JavaeeFacetSourceItemsProvider {
  private JavaeeFacetSourceItemsProvider() {
  }

  /** The Java EE facets of the given modules, module by module. */
  public static List<JavaeeFacet> getAllJavaeeFacets(PackagingElementResolvingContext context, Module[] modules) {
    // The order is by module, in the order given, then by facet as the provider lists them.
    // Modules without Java EE facets add nothing.
    List<JavaeeFacet> result = new ArrayList<>();
    for (Module module : modules) {
      for (Facet<?> facet : context.getFacetsProvider().getAllFacets(module)) {
        if (facet instanceof JavaeeFacet) {
          result.add((JavaeeFacet)facet);
        }
      }
    }
    return result;
  }
}
