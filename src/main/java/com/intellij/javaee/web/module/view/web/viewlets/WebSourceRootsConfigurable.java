package com.intellij.javaee.web.module.view.web.viewlets;

import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.module.view.SourceRootsSelectorConfigurable;
import com.intellij.javaee.web.facet.WebFacetConfigurationImpl;

import java.util.Arrays;
import java.util.List;

/**
 * Source root selector that reads the web source roots from a web facet configuration and writes
 * them back.
 */
public class WebSourceRootsConfigurable extends SourceRootsSelectorConfigurable {
  private final WebFacetConfigurationImpl myWebFacetConfiguration;


  public WebSourceRootsConfigurable(FacetEditorContext context, WebFacetConfigurationImpl webFacetConfiguration) {
    super(context, J2EEBundle.message("label.web.source.roots.text"));
    myWebFacetConfiguration = webFacetConfiguration;
    // A new facet's roots are replaced by the module's source roots before the roots list is
    // loaded, so the list shows the roots that apply writes back.
    if (context.isNewFacet()) {
      myWebFacetConfiguration.setSourceRoots(Arrays.asList(context.getRootModel().getSourceRootUrls(false)));
    }
    updateRootsList();
  }

  protected List<String> getSourceRootsConfiguration() {
    return myWebFacetConfiguration.getSourceRoots();
  }

  public void apply() {
    // Changes reach the facet configuration only when apply is called, and they replace the stored
    // list as a whole.
    myWebFacetConfiguration.setSourceRoots(getConfiguredRoots());
  }
}
