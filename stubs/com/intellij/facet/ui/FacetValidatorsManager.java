// Stand-in for the IDE platform's FacetValidatorsManager: only what this project calls.
package com.intellij.facet.ui;

public interface FacetValidatorsManager {
  void registerValidator(FacetEditorValidator validator, javax.swing.JComponent... componentsToWatch);
}
