// Stand-in for the IDE platform's FacetConfiguration: only what this project calls.
package com.intellij.facet;

public interface FacetConfiguration {
}
