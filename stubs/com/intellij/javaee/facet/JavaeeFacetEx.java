// Stand-in for the Java EE plug-in's JavaeeFacetEx: only what this project calls.
package com.intellij.javaee.facet;

public interface JavaeeFacetEx {
  JavaeeFacetCommonPart getCommonPart();
}
