// Stand-in for the IDE platform's FacetLibrariesValidatorDescription: only what this project calls.
package com.intellij.facet.ui.libraries;

public class FacetLibrariesValidatorDescription {
  public FacetLibrariesValidatorDescription(String defaultLibraryName) {
  }
}
