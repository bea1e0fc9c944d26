// Stand-in for the Java EE plug-in's J2EEGeneralModuleViewlets (the general tab of a Java EE facet's settings): only
// what this project calls.
package com.intellij.javaee.module.view;

import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.util.descriptors.ConfigFileMetaData;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class J2EEGeneralModuleViewlets {
  private final JavaeeFacet<?> myFacet;
  private final FacetEditorContext myContext;
  /** The deployment descriptors the tab edits. */
  protected DescriptorsOwner myDescriptorsOwner = metaData -> null;

  protected J2EEGeneralModuleViewlets(JavaeeFacet<?> facet, FacetEditorContext context) {
    myFacet = facet;
    myContext = context;
  }

  public JavaeeFacet<?> getFacet() {
    return myFacet;
  }

  public FacetEditorContext getContext() {
    return myContext;
  }

  /** The panel below the descriptors. */
  protected JComponent createSouthPanel() {
    return new JPanel();
  }

  public void saveData() {
  }

  public boolean isModified() {
    return false;
  }

  public void dispose() {
  }

  public interface DescriptorsOwner {
    /** The URL of the descriptor of the kind, or null when the facet has none. */
    String getDescriptorUrl(ConfigFileMetaData metaData);
  }
}
