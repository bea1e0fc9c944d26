// Stand-in for the Java EE plug-in's JavaeeFacetListener: only what this project calls.
package com.intellij.javaee.facet;

public interface JavaeeFacetListener {
}
