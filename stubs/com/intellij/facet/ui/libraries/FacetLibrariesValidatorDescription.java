// Stand-in for the IDE platform's FacetLibrariesValidatorDescription: only what this project calls.
package com.intellij.facet.ui.libraries;

public class FacetLibrariesValidatorDescription {
  private final String myDefaultLibraryName;

  public FacetLibrariesValidatorDescription(String defaultLibraryName) {
    myDefaultLibraryName = defaultLibraryName;
  }

  public String getDefaultLibraryName() {
    return myDefaultLibraryName;
  }
}
