// Stand-in for the Java EE plug-in's JavaeeUtil: only what this project calls.
package com.intellij.javaee;

import com.intellij.javaee.facet.JavaeeFacet;

public final class JavaeeUtil {
  private JavaeeUtil() {
  }

  /** Tells the facet that its configuration changed. */
  public static void fireFacetChanged(JavaeeFacet facet) {
    facet.onFacetChanged();
  }
}
