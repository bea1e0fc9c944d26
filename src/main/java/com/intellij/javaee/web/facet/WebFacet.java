package com.intellij.javaee.web.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.web.WebModel;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.javaee.web.model.xml.WebAppVersion;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.util.descriptors.ConfigFile;

import java.util.Collection;
import java.util.List;

/**
 * The web application part of a module: its web roots, source roots and deployment descriptor.
 */
public abstract class WebFacet extends JavaeeFacet<WebFacetConfiguration> {
  /**
   * FacetManager finds web facets under this type id, and both lookups below go by it.
   */
  public static final FacetTypeId<WebFacet> ID = new FacetTypeId<>("web");

  /** A facet made without a type or module; its module is null. */
  protected WebFacet() {
  }

  protected WebFacet(WebFacetType facetType, Module module, String name, WebFacetConfiguration configuration, Facet underlyingFacet) {
    super(facetType, module, name, configuration, underlyingFacet);
  }

  public static WebFacet getInstance(Module module) {
    // Null when the module has no web facet; a module with several web facets yields only one
    // here.
    return FacetManager.getInstance(module).getFacetByType(ID);
  }

  public static Collection<WebFacet> getInstances(Module module) {
    // All web facets of the module, and empty when it has none.
    return FacetManager.getInstance(module).getFacetsByType(ID);
  }

  /** The source folders deployed into the web application, with their paths in it. */
  public abstract List<WebRoot> getWebRoots();

  /** The web roots; those of the modules it depends on are not added. */
  public List<WebRoot> getWebRoots(boolean includeDependentModules) {
    // The flag is ignored, so this form always returns the facet's own roots.
    return getWebRoots();
  }

  /** The version of the web application's descriptor; the newest where web.xml does not say. */
  public WebAppVersion getWebAppVersion() {
    return WebAppVersion.WebAppVersion_5_0;
  }

  public WebRoot addWebRoot(String directoryUrl, String relativePath) {
    // Each of these four throws UnsupportedOperationException unless a subclass overrides it.
    throw new UnsupportedOperationException();
  }

  public WebRoot addWebRoot(VirtualFile directory, String relativePath) {
    throw new UnsupportedOperationException();
  }

  public void removeWebRoot(WebRoot webRoot) {
    throw new UnsupportedOperationException();
  }

  public void removeAllWebRoots() {
    throw new UnsupportedOperationException();
  }

  /** The source folders deployed under WEB-INF/classes. */
  public Collection<VirtualFile> getSourceRoots() {
    // These empty lists are immutable, so callers must not add to them.
    return List.of();
  }

  /** The URLs of the source roots deployed under WEB-INF/classes. */
  public List<String> getWebSourceRootUrls() {
    return List.of();
  }

  /** The META-INF/resources folders of the module and its dependencies. */
  public List<PsiDirectory> getResources() {
    return List.of();
  }

  /** The merged web.xml and web-fragment.xml model, or null. */
  public WebApp getRoot() {
    // Null in this class, so WebModelImpl, WebRolesUtil and the other callers treat the facet as
    // having no web.xml.
    return null;
  }

  public WebModel getWebModel() {
    // Null in this class; callers must handle a missing model.
    return null;
  }

  /** The web.xml descriptor, or null. */
  public ConfigFile getWebXmlDescriptor() {
    return null;
  }
}
