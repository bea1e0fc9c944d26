// Stand-in for the IDE platform's FacetLibrariesValidator (checks that a facet's libraries are set up): only what this project calls.
package com.intellij.facet.ui.libraries;

public abstract class FacetLibrariesValidator extends com.intellij.facet.ui.FacetEditorValidator {
}
