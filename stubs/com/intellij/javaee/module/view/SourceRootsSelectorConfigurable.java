// Stand-in for the Java EE plug-in's SourceRootsSelectorConfigurable (a list of the module's source roots to check): only what this project calls.
package com.intellij.javaee.module.view;

import com.intellij.facet.ui.FacetEditorContext;

import java.util.ArrayList;
import java.util.List;

public abstract class SourceRootsSelectorConfigurable {
  private final FacetEditorContext myContext;
  private final String myTitle;
  private final List<String> myCheckedRoots = new ArrayList<>();

  protected SourceRootsSelectorConfigurable(FacetEditorContext context, String title) {
    myContext = context;
    myTitle = title;
  }

  /** Checks the roots of the configuration again, dropping the user's changes. */
  public void reset() {
    updateRootsList();
  }

  /** Whether the checked roots differ from the configuration's. */
  public boolean isModified() {
    return !myCheckedRoots.equals(getSourceRootsConfiguration());
  }

  /** The list of roots with check boxes. */
  public javax.swing.JComponent createComponent() {
    return new javax.swing.JPanel();
  }

  public void disposeUIResources() {
  }

  /** The roots the configuration holds, checked in the list. */
  protected abstract List<String> getSourceRootsConfiguration();

  public abstract void apply();

  /** Checks the roots of the configuration again. */
  public void updateRootsList() {
    myCheckedRoots.clear();
    myCheckedRoots.addAll(getSourceRootsConfiguration());
  }

  /** The roots checked in the list. */
  public List<String> getConfiguredRoots() {
    return new ArrayList<>(myCheckedRoots);
  }

  /** The user checks the roots. */
  public void setConfiguredRoots(List<String> roots) {
    myCheckedRoots.clear();
    myCheckedRoots.addAll(roots);
  }

  public String getTitle() {
    return myTitle;
  }

  public FacetEditorContext getContext() {
    return myContext;
  }
}
