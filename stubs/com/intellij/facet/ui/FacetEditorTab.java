// Stand-in for the IDE platform's FacetEditorTab (a page of a facet's settings editor): only what this project calls.
package com.intellij.facet.ui;

import javax.swing.JComponent;

public abstract class FacetEditorTab {
  public abstract String getDisplayName();

  public abstract JComponent createComponent();

  public abstract boolean isModified();

  public void apply() {
  }

  public void reset() {
  }

  public void disposeUIResources() {
  }
}
