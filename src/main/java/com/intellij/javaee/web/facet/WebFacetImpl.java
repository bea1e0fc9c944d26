/*
 * Implements the web facet of a module. It keeps a list of web roots that mirrors the facet
 * configuration and a list of web source root URLs, and it reaches the deployment descriptors
 * through a common part whose lifetime is tied to the facet. Changes to web roots and source roots
 * update the configuration and then fire a facet-changed event. onFacetChanged drops the cached
 * taglib map, so the next read rebuilds it. The web application model merges web.xml with the
 * web-fragment.xml files found under META-INF directories. readExternal records whether source
 * roots were stored, and initFacet then fills them in from the module.
 */
package com.intellij.javaee.web.facet;

import com.intellij.facet.Facet;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.javaee.DeploymentDescriptorsConstants;
import com.intellij.javaee.JavaeeUtil;
import com.intellij.javaee.facet.JavaeeFacetCommonPart;
import com.intellij.javaee.facet.JavaeeFacetEx;
import com.intellij.javaee.facet.JavaeeFacetListener;
import com.intellij.javaee.web.WebModel;
import com.intellij.javaee.web.WebModelImpl;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.javaee.web.model.xml.WebAppVersion;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.roots.ex.ProjectRootManagerEx;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.EmptyRunnable;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.descriptors.ConfigFileContainer;
import com.intellij.util.xml.DomManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WebFacetImpl extends WebFacet implements JavaeeFacetEx, JDOMExternalizable {
  private static final Logger LOG = Logger.getInstance(WebFacetImpl.class);
  /**
   * Created lazily by getTaglibUriToResourceMap and reset to null by refreshModel, which forces a
   * fresh cached value on the next read.
   */
  private CachedValue<Map<String, String>> myTaglibUriToResource;
  private final JavaeeFacetCommonPart myCommonPart;
  private final List<WebRoot> myWebRoots = new ArrayList<>();
  /**
   * True when readExternal found no stored sourceRoots child, including a null element; initFacet
   * reads it to decide whether to seed source roots from the module.
   */
  private boolean myWebSourceRootsNotSpecified;
  @NonNls public static final String WEB_FRAGMENT_XML = "web-fragment.xml";

  public WebFacetImpl(@NotNull WebFacetType facetType,
                      @NotNull Module module,
                      String name,
                      @NotNull WebFacetConfiguration configuration,
                      final Facet underlyingFacet) {
    super(facetType, module, name, configuration, underlyingFacet);
    myCommonPart = new JavaeeFacetCommonPart(this, facetType.getDescriptorsMetaDataProvider(), configuration.getDescriptorsConfiguration());
    // Builds WebRoot objects for roots already in the configuration through the private overload,
    // so nothing is written back to the configuration and no listener fires during construction.
    for (WebRootData rootData : configuration.getWebRoots()) {
      addWebRoot(rootData);
    }
    // Disposing the facet also disposes the common part.
    Disposer.register(this, myCommonPart);
  }

  @Override
  public ConfigFileContainer getDescriptorsContainer() {
    return myCommonPart.getDescriptorsContainer();
  }

  @Override
  public ModificationTracker getModificationTracker() {
    return myCommonPart.getModificationTracker();
  }

  @Override
  public JavaeeFacetCommonPart getCommonPart() {
    return myCommonPart;
  }

  @Override
  public void addFacetListener(JavaeeFacetListener listener) {
    myCommonPart.addListener(listener);
  }

  @Override
  public void removeFacetListener(JavaeeFacetListener listener) {
    myCommonPart.removeListener(listener);
  }

  @Override
  public void readExternal(Element element) throws InvalidDataException {
    myWebSourceRootsNotSpecified = element == null || element.getChild("sourceRoots") == null;
  }

  @Override
  public void writeExternal(Element element) throws WriteExternalException {
    final String[] urls = ModuleRootManager.getInstance(getModule()).getSourceRootUrls();
    // When the configured web source roots hold the same elements as the module's source roots, in
    // any order, the child is dropped from the saved state. On the next load readExternal sees it
    // missing, and initFacet recomputes the roots from the module.
    if (Comparing.haveEqualElements(getWebConfiguration().getSourceRoots(), Arrays.asList(urls))) {
      element.removeChild("sourceRoots");
    }
  }

  public void setWebRoots(@NotNull List<WebRootData> webRoots) {
    myWebRoots.clear();
    // The configuration is replaced first, and the WebRoot list is then rebuilt from what the
    // configuration holds, so the two lists stay in step; listeners fire once, at the end.
    getWebConfiguration().setWebRoots(webRoots);
    myWebRoots.clear();
    for (WebRootData data : getWebConfiguration().getWebRoots()) {
      addWebRoot(data);
    }
    fireWebRootsListeners();
  }

  @Override
  public void removeAllWebRoots() {
    myWebRoots.clear();
    getWebConfiguration().setWebRoots(Collections.<WebRootData>emptyList());
    fireWebRootsListeners();
  }

  @Override
  public WebRoot addWebRoot(@NotNull final String directoryUrl, @NotNull final String relativePath) {
    // Updates the configuration and the list, and notifies facet listeners before the
    // project-level roots change is triggered.
    final WebRoot webRoot = addWebRootNoFire(directoryUrl, relativePath);
    fireWebRootsListeners();
    // signal a roots change for the project
    ApplicationManager.getApplication().runWriteAction(new Runnable() {
      @Override
      public void run() {
        ProjectRootManagerEx.getInstanceEx(getModule().getProject()).makeRootsChange(EmptyRunnable.getInstance(), false, true);
      }
    });
    return webRoot;
  }

  @Override
  public WebRoot addWebRoot(@NotNull final VirtualFile directory, @NotNull final String relativePath) {
    return addWebRoot(directory.getUrl(), relativePath);
  }

  @Override
  public void removeWebRoot(WebRoot webRoot) {
    // Nothing happens for a root this facet does not hold. The configuration entry is matched
    // through a WebRootData rebuilt from the root's URL and relative path.
    if (myWebRoots.remove(webRoot)) {
      getWebConfiguration().removeWebRoot(new WebRootData(webRoot.getDirectoryUrl(), webRoot.getRelativePath()));
      Disposer.dispose(webRoot);
      fireWebRootsListeners();
    }
  }

  /**
   * Updates the configuration and the list but fires no event, so a caller batching several
   * additions must notify listeners itself.
   */
  public WebRoot addWebRootNoFire(@NotNull String directoryUrl, @NotNull String relativePath) {
    final WebRootData webRootData = new WebRootData(directoryUrl, relativePath);
    getWebConfiguration().addWebRoot(webRootData);
    return addWebRoot(webRootData);
  }

  @Override
  public List<WebRoot> getWebRoots() {
    return getWebRoots(false);
  }

  /**
   * Registers the root for disposal with the facet and never touches the configuration; callers
   * that need persistence add the data to the configuration separately.
   */
  private WebRoot addWebRoot(final WebRootData data) {
    final WebRoot webRoot = new WebRoot(data.getUrl(), data.getRelativePath());
    Disposer.register(this, webRoot);
    myWebRoots.add(webRoot);
    return webRoot;
  }

  public WebFacetConfigurationImpl getWebConfiguration() {
    // Assumes the configuration is a WebFacetConfigurationImpl, which WebFacetType creates by
    // default; any other configuration type makes this cast throw.
    return (WebFacetConfigurationImpl)getConfiguration();
  }

  private void fireWebRootsListeners() {
    JavaeeUtil.fireFacetChanged(this);
  }

  @Override
  public Collection<VirtualFile> getSourceRoots() {
    final ArrayList<VirtualFile> result = new ArrayList<>();
    final VirtualFileManager fileManager = VirtualFileManager.getInstance();
    // URLs that do not resolve to a file right now are skipped, so the result can be shorter than
    // the configured list.
    for (String url : getWebConfiguration().getSourceRoots()) {
      final VirtualFile root = fileManager.findFileByUrl(url);
      if (root != null) result.add(root);
    }
    return result;
  }

  /**
   * The flag is ignored. The returned read-only view is backed by the live list, so later
   * additions and removals show through it.
   */
  public List<WebRoot> getWebRoots(boolean includeDependentModules) {
    return Collections.unmodifiableList(myWebRoots);
  }

  private void addFragments(final List<XmlFile> files) {
    final Project project = getModule().getProject();

    // Cached on the project rather than the facet, so every caller in the project shares one list.
    // The cache is invalidated by any PSI modification or project roots change, and the package
    // lookup is not limited to this module.
    final List<XmlFile> fragments = CachedValuesManager.getManager(project).getCachedValue(project, () -> {
      List<XmlFile> fragments1;
      final PsiPackage metaInf = JavaPsiFacade.getInstance(project).findPackage("META-INF");
      if (metaInf == null) {
        fragments1 = Collections.emptyList();
      }
      else {
        fragments1 = new SmartList<>();
        ProgressManager.checkCanceled();
        for (PsiDirectory child : metaInf.getDirectories()) {
          // Checking cancellation on each directory lets a long scan stop when the running
          // operation is cancelled.
          ProgressManager.checkCanceled();

          final PsiFile fragmentXml = child.findFile(WEB_FRAGMENT_XML);
          if (fragmentXml instanceof XmlFile) {
            fragments1.add((XmlFile)fragmentXml);
          }
        }
      }
      return CachedValueProvider.Result
        .create(fragments1, PsiModificationTracker.MODIFICATION_COUNT, ProjectRootManager.getInstance(project));
    });

    files.addAll(fragments);
  }

  @Override
  public List<PsiDirectory> getResources() {
    final Project project = getModule().getProject();
    final PsiPackage metainf = JavaPsiFacade.getInstance(project).findPackage("META-INF");
    if (metainf == null) {
      return Collections.emptyList();
    }
    // Unlike the fragment scan, this is limited to the module with its dependencies and libraries;
    // META-INF directories without a resources subdirectory are dropped.
    final PsiDirectory[] directories = metainf.getDirectories(GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(getModule()));
    return ContainerUtil.mapNotNull(directories, directory -> directory.findSubdirectory("resources"));
  }

  @Override
  @Nullable
  public WebApp getRoot() {
    final Collection<WebApp> models = getWebApps();
    // All web.xml and fragment models are merged into one view; the result is null when there is
    // neither a web.xml nor any fragment.
    return models.isEmpty()
           ? null
           : DomManager.getDomManager(getModule().getProject()).createModelMerger().mergeModels(WebApp.class, models);
  }

  @NotNull
  public WebAppVersion getWebAppVersion() {
    final WebApp root = getRoot();
    if (root == null) {
      // No descriptor at all gives 3.0, while a descriptor that states no version gives 2.4.
      return WebAppVersion.WebAppVersion_3_0;
    }
    final WebAppVersion version = root.getVersion().getValue();
    return version == null ? WebAppVersion.WebAppVersion_2_4 : version;
  }

  public List<WebApp> getWebApps() {
    final List<XmlFile> files = new ArrayList<>();
    final ConfigFile configFile = getWebXmlDescriptor();
    if (configFile != null) {
      final XmlFile webXml = configFile.getXmlFile();
      ContainerUtil.addIfNotNull(files, webXml);
    }
    addFragments(files);
    // An empty list is returned early, so no root-element lookup runs when there are no files.
    if (files.isEmpty()) {
      return Collections.emptyList();
    }
    // Files whose root element does not map to WebApp are left out of the result.
    return ContainerUtil.mapNotNull(files, xmlFile -> JamCommonUtil.getRootElement(xmlFile, WebApp.class));
  }

  @Override
  @NotNull
  public WebModel getWebModel() {
    // A new model wrapper is built on each call, not cached.
    return new WebModelImpl(this);
  }

  @Override
  public void onFacetChanged() {
    refreshModel();
  }

  public Map<String, String> getTaglibUriToResourceMap() {
    if (myTaglibUriToResource == null) {
      final PsiManager manager = PsiManager.getInstance(getModule().getProject());
      myTaglibUriToResource = CachedValuesManager.getManager(manager.getProject()).createCachedValue(
        () -> {
          final XmlTag webXmlRootTag = getWebXmlRootTag();
          if (webXmlRootTag == null) {
            // Without a web.xml root tag the map is empty, and it is recomputed after any PSI
            // change, so a web.xml added later is picked up.
            return new CachedValueProvider.Result<>(new HashMap<>(), PsiModificationTracker.MODIFICATION_COUNT);
          } else {
            // Taglib tags under jsp-config take precedence; top-level taglib tags are read only
            // when there is no jsp-config element.
            final XmlTag jspConfig = webXmlRootTag.findFirstSubTag("jsp-config");
            final XmlTag[] taglibs;
            if (jspConfig != null) {
              taglibs = jspConfig.findSubTags("taglib");
            }
            else {
              taglibs = webXmlRootTag.findSubTags("taglib");
            }
            final Map<String, String> ret = new HashMap<>();
            for (XmlTag taglib : taglibs) {
              final XmlTag uri = taglib.findFirstSubTag("taglib-uri");
              // Entries without a taglib-uri are skipped. When the same URI appears twice, the
              // later entry overwrites the earlier one.
              if (uri == null) continue;
              final XmlTag location = taglib.findFirstSubTag("taglib-location");
              if (location != null) {
                ret.put(uri.getValue().getTrimmedText(), location.getValue().getTrimmedText());
              }
              else {
                // With no location the URI maps to itself; for example, a taglib-uri of /tags
                // gives the entry /tags to /tags.
                ret.put(uri.getValue().getTrimmedText(), uri.getValue().getTrimmedText());
              }
            }
            // The value depends only on the root tag, so edits to web.xml invalidate it.
            return new CachedValueProvider.Result<>(ret, webXmlRootTag);
          }
        }, false);
    }

    return myTaglibUriToResource.getValue();
  }

  @Nullable
  private XmlTag getWebXmlRootTag() {
    final ConfigFile descriptor = getWebXmlDescriptor();
    if (descriptor == null) return null;
    final XmlFile xmlFile = descriptor.getXmlFile();
    if (xmlFile == null) return null;
    final XmlDocument document = xmlFile.getDocument();
    return document != null ? document.getRootTag() : null;
  }

  @Override
  public void initFacet() {
    // Seeding happens only when no source roots were stored, which keeps an explicit user
    // selection across reloads.
    if (myWebSourceRootsNotSpecified) {
      getWebConfiguration().setSourceRoots(Arrays.asList(ModuleRootManager.getInstance(getModule()).getSourceRootUrls(false)));
    }
    // The common part is initialised after the source roots are settled.
    myCommonPart.initFacet();
  }

  public void addWebSourceRoot(@NotNull final String url) {
    final String[] allSourceRoots = ModuleRootManager.getInstance(getModule()).getSourceRootUrls();
    // Assertion failures are reported through the logger and execution continues, so a bad URL is
    // still added.
    LOG.assertTrue(Arrays.asList(allSourceRoots).contains(url), "'" + url + "' is not a source root");
    final List<String> sourceRoots = getWebConfiguration().getSourceRoots();
    LOG.assertTrue(!sourceRoots.contains(url), "'" + url + "' is already registered");
    sourceRoots.add(url);
    JavaeeUtil.fireFacetChanged(this);
  }

  public void removeWebSourceRoot(@NotNull String url) {
    final List<String> sourceRoots = getWebConfiguration().getSourceRoots();
    // A missing URL is logged but still fires the change event.
    final boolean removed = sourceRoots.remove(url);
    LOG.assertTrue(removed, "Web source root '" + url + "' not found.");
    JavaeeUtil.fireFacetChanged(this);
  }

  public List<String> getWebSourceRootUrls() {
    // Read-only view over the configuration's source root list.
    return Collections.unmodifiableList(getWebConfiguration().getSourceRoots());
  }

  public void setWebSourceRoots(String @NotNull [] urls) {
    getWebConfiguration().setSourceRoots(Arrays.asList(urls));
    JavaeeUtil.fireFacetChanged(this);
  }

  @Override
  public ConfigFile getWebXmlDescriptor() {
    // Returns the descriptor registered for the web.xml metadata; callers such as getWebXmlRootTag
    // treat a null result as no web.xml.
    return getDescriptorsContainer().getConfigFile(DeploymentDescriptorsConstants.WEB_XML_META_DATA);
  }

  private void refreshModel() {
    myTaglibUriToResource = null;
  }

  @Override
  @NotNull
  public Collection<VirtualFile> getFacetRoots() {
    Collection<VirtualFile> result = myCommonPart.getDescriptors();
    result.addAll(getSourceRoots());
    // Web roots whose directory cannot currently be resolved are skipped.
    for (WebRoot root : getWebRoots()) {
      VirtualFile file = root.getFile();
      if (file != null) {
        result.add(file);
      }
    }
    return result;
  }
}
