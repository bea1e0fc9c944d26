// Stand-in for the IDE platform's FacetEditorsFactory: only what this project calls.
package com.intellij.facet.ui;

import com.intellij.facet.ui.libraries.FacetLibrariesValidator;
import com.intellij.facet.ui.libraries.FacetLibrariesValidatorDescription;
import com.intellij.facet.ui.libraries.LibraryInfo;

/**
 * Unlike the platform's, the validator it makes ignores every argument and checks nothing.
 */
public class FacetEditorsFactory {
  public static FacetEditorsFactory getInstance() {
    return new FacetEditorsFactory();
  }

  public FacetLibrariesValidator createLibrariesValidator(LibraryInfo[] libraries, FacetLibrariesValidatorDescription description,
                                                         FacetEditorContext context, FacetValidatorsManager validatorsManager) {
    return new FacetLibrariesValidator() {
    };
  }
}
