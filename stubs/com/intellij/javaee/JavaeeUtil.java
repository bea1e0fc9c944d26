// Stand-in for the Java EE plug-in's JavaeeUtil: only what this project calls.
package com.intellij.javaee;

import com.intellij.javaee.facet.JavaeeFacet;

public final class JavaeeUtil {
  private JavaeeUtil() {
  }

  /** The facet's name with its module's name, for messages. */
  public static String getFacetWithModuleName(com.intellij.facet.Facet<?> facet) {
    return facet.getName() + " (" + (facet.getModule() == null ? null : facet.getModule().getName()) + ")";
  }

  /** Tells the facet that its configuration changed. */
  public static void fireFacetChanged(JavaeeFacet facet) {
    facet.onFacetChanged();
  }

  /** Changes whenever a Java EE facet of the project changes. */
  public static com.intellij.openapi.util.ModificationTracker getAllJavaeeFacetModificationTracker(com.intellij.openapi.project.Project project) {
    // This never changes in this stub, unlike the plug-in, whose tracker moves when any Java EE
    // facet changes.
    return com.intellij.openapi.util.ModificationTracker.NEVER_CHANGED;
  }
}
