/*
 * Builds the general settings page of a web facet by adding a web resource directories panel and a
 * web source roots selector below the inherited settings. The source-roots selector is created and
 * reset in the constructor. The web-roots panel is built only in createSouthPanel, which first
 * adds default roots for a new facet that has none. saveData, isModified and dispose forward to
 * the inherited page and to the parts it created.
 */
package com.intellij.javaee.web.module.view.web.viewlets;

import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.javaee.DeploymentDescriptorsConstants;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.module.view.J2EEGeneralModuleViewlets;
import com.intellij.javaee.web.facet.WebFacetConfigurationImpl;
import com.intellij.javaee.web.facet.WebFacetImpl;
import com.intellij.javaee.web.module.view.web.WebFacetWebRootsPanel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NonNls;

public class ConfigureWebGeneralModuleViewlets extends J2EEGeneralModuleViewlets {
  @NonNls private static final String WEB_INF = "WEB-INF";
  @NonNls private static final String RESOURCES = "/web";
  /**
   * Stays null until createSouthPanel runs, which is why saveData and isEditing check it.
   */
  private WebFacetWebRootsPanel myWebFacetWebRootsPanel;
  private final WebSourceRootsConfigurable mySourceRootsConfigurable;


  public ConfigureWebGeneralModuleViewlets(JavaeeFacet facet, FacetEditorContext context) {
    super(facet, context);

    mySourceRootsConfigurable = new WebSourceRootsConfigurable(context, (WebFacetConfigurationImpl)facet.getConfiguration());
    mySourceRootsConfigurable.reset();

  }

  @Override
  protected JComponent createSouthPanel() {
    final WebFacetImpl facet = (WebFacetImpl)getFacet();
    WebFacetConfigurationImpl configuration = (WebFacetConfigurationImpl)facet.getConfiguration();
    boolean defaultRootsAdded = false;
    final FacetEditorContext context = getContext();

    // Defaults are added only while the facet is being created, has no web roots yet, and its
    // module has at least one content root.
    if (context.isNewFacet() && facet.getWebRoots().isEmpty()) {
      VirtualFile[] contentRoots = ModuleRootManager.getInstance(facet.getModule()).getContentRoots();
      if (contentRoots.length > 0) {
        WebResourceDirectoriesInfo directoriesInfo = WebResourceDirectoriesInfo.getDirectoriesInfo(context);
        String url = myDescriptorsOwner.getDescriptorUrl(DeploymentDescriptorsConstants.WEB_XML_META_DATA);
        if (url != null) {
          // if web.xml lies in a WEB-INF directory, its parent becomes the web root
          String directory = url.substring(0, url.lastIndexOf('/'));
          int dot = directory.lastIndexOf('/');
          String directoryName = directory.substring(dot + 1);
          if (WEB_INF.equals(directoryName) && dot != -1) {
            String parentDirectory = directory.substring(0, dot);
            facet.addWebRootNoFire(parentDirectory, "/");
            // The new root is also recorded in directoriesInfo for this configuration.
            directoriesInfo.put(parentDirectory, configuration);
          }
        }
        // Fallback when web.xml gave no root: a URL suggested by directoriesInfo from the first
        // content root plus /web, mapped to /.
        if (facet.getWebRoots().isEmpty()) {
          facet.addWebRootNoFire(directoriesInfo.suggestUrl(
            contentRoots[0].getUrl() + RESOURCES, configuration), "/");
        }


        // Every new facet with a content root reaches this line, whichever root was added, so the
        // roots panel below then gets false as its third argument, and true otherwise.
        defaultRootsAdded = true;
      }
    }

    myWebFacetWebRootsPanel = new WebFacetWebRootsPanel(facet.getModule(), facet, !defaultRootsAdded);
    final JPanel rootsPanels = new JPanel(new BorderLayout());

    final JComponent webResourceDirectories = myWebFacetWebRootsPanel.getComponent();

    UIUtil.addBorder(webResourceDirectories, IdeBorderFactory.createTitledBorder(
      J2EEBundle.message("border.edit.web.module.web.resource.directories"), false));

    rootsPanels.add(webResourceDirectories, BorderLayout.CENTER);
    rootsPanels.add(mySourceRootsConfigurable.createComponent(), BorderLayout.SOUTH);
    return rootsPanels;
  }

  @Override
  public void saveData() {
    super.saveData();
    // Source roots are applied first. The web roots are then saved and their directories created,
    // and both steps are skipped if the page was never built.
    mySourceRootsConfigurable.apply();
    if (myWebFacetWebRootsPanel != null) {
      myWebFacetWebRootsPanel.saveData();
      myWebFacetWebRootsPanel.createDirectories();
    }
  }

  public boolean isEditing() {
    return myWebFacetWebRootsPanel != null && myWebFacetWebRootsPanel.isEditing();
  }

  @Override
  public boolean isModified() {
    return super.isModified()
           || myWebFacetWebRootsPanel.isModified()
           || mySourceRootsConfigurable.isModified();
  }

  @Override
  public void dispose() {
    super.dispose();
    // Releases the source-roots selector's UI after the inherited page is disposed.
    mySourceRootsConfigurable.disposeUIResources();
  }
}
