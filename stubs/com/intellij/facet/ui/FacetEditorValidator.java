// Stand-in for the IDE platform's FacetEditorValidator: only what this project calls.
package com.intellij.facet.ui;

public abstract class FacetEditorValidator {
}
