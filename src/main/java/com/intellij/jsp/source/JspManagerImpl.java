/*
 * Resolves JSP tag library URIs to TLD files and answers tag, function, prefix, EL and version
 * queries for JSP files. Most lookups start from the module of the JSP file, whose UriFactoryMap
 * is cached through CachedValuesManager and invalidated by project roots, a taglib tracker and
 * external resources. processUris fills that map once from every TldProvider and marks it
 * completed, and later calls reuse it. getTldFileByUri tries the module map for absolute URIs,
 * then a second map cached on the JSP file itself. Tag and function queries share one visitor that
 * walks every TLD file with a URI and a TldDescriptor, and the component persists one flag in
 * State.
 */
package com.intellij.jsp.source;

import com.intellij.javaee.ExternalResourceManager;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.jsp.JspManager;
import com.intellij.jsp.impl.TldDescriptor;
import com.intellij.jsp.impl.TldTagDescriptor;
import com.intellij.lang.jsp.BaseJspManager;
import com.intellij.lang.jsp.JspVersion;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.jsp.BaseJspUtil;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.FactoryMap;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Persisted under the component name "JspManager"; the stored data is only the State bean below.
 */
@com.intellij.openapi.components.State(name = "JspManager")
public final class JspManagerImpl extends JspManager implements PersistentStateComponent<JspManagerImpl.State>, Disposable {
  @NonNls private static final String RELATIVE_PATH_NS_PREFIX = "urn:jsptld:";
  /**
   * TLD element names, kept in a public array that callers can read and change.
   */
  @NonNls public static final String[] myTagLibProviderNames = new String[]{
    "function-class",
    "tag-class",
    "tei-class",
    "variable-class",
    "type",
    "path",
    "function-signature",
    "name",
    "name-given",
    "handler-class",
    "library-class",
    "validator-class",
    "listener-class",
    "tag-name",
    "function-name",
    "source"};

  private final Project myProject;
  private final State myState = new State();

  /**
   * Shared dependency set for module-level cached values: a change in project roots, in the taglib
   * tracker or in external resources drops every cache built with it.
   */
  private final Object[] myDependencies;

  @Override
  public XmlNSDescriptor getActionsLibrary(@NotNull PsiFile containingFile) {
    // Delegates to the shared base manager, choosing the actions library by the JSP version of the
    // file's web facet.
    return BaseJspManager.getInstance(myProject).getActionsLibrary(getJspVersion(containingFile));
  }

  @Override
  public XmlElementDescriptor getDirectiveDescriptorByName(final String name, @NotNull final PsiFile context) {
    return BaseJspManager.getInstance(myProject).getDirectiveDescriptorByName(name, getJspVersion(context));
  }

  public static JspManagerImpl getInstance(@NotNull Project project){
    // The cast holds only while the registered JspManager service is this class.
    return (JspManagerImpl) JspManager.getInstance(project);
  }

  private interface TaglibFileVisitor {
    void visit(@NotNull String uri, @NotNull TldDescriptor descriptor, @NotNull XmlDocument document);
  }

  /**
   * Runs the visitor once per TLD file of the context's module, skipping files with no URI, no
   * document or no metadata. A file outside any module visits nothing, so callers get empty
   * results. The metadata is cast to TldDescriptor without a check.
   */
  private void visitTaglibFiles(@NotNull JspFile context, TaglibFileVisitor visitor) {
    Module module = ModuleUtilCore.findModuleForPsiElement(context);
    if (module == null) return;
    final Collection<XmlFile> files = getPossibleTldFiles(module);
    for (XmlFile file : files) {
      String uri = TaglibUriCacheProvider.getUri(file);
      XmlDocument document = file.getDocument();
      if (uri != null && document != null) {
        TldDescriptor xmlNSDescriptor = (TldDescriptor)document.getMetaData();
        if (xmlNSDescriptor != null) {
          visitor.visit(uri, xmlNSDescriptor, document);
        }
      }
    }
  }

  @Override
  @NotNull
  public Set<String> getNamespacesByTagName(@NotNull final String tagName, @NotNull JspFile context, boolean showProgress) {
    // LinkedHashSet keeps URIs in file order and drops duplicates when several TLDs under one URI
    // define the tag.
    final Set<String> strings = new LinkedHashSet<>();
    visitTaglibFiles(context, new TaglibFileVisitor() {
      public void visit(@NotNull String uri, @NotNull TldDescriptor descriptor, @NotNull XmlDocument document) {
        XmlElementDescriptor[] descriptors = descriptor.getRootElementsDescriptors(document);
        for (XmlElementDescriptor elementDescriptor : descriptors) {
          if (elementDescriptor instanceof TldTagDescriptor && tagName.equals(elementDescriptor.getDefaultName())) {
            strings.add(uri);
          }
        }
      }
    });
    return strings;
  }

  @Override
  @NotNull
  public Set<String> getNamespacesByFunctionName(@NotNull final String functionName,
                                                 @NotNull JspFile context,
                                                 boolean showProgress) {
    final Set<String> strings = new LinkedHashSet<>();
    visitTaglibFiles(context, new TaglibFileVisitor() {
      public void visit(@NotNull String uri, @NotNull TldDescriptor descriptor, @NotNull XmlDocument document) {
        String[] names = descriptor.getFunctionNames();
        for (String name : names) {
          if (name != null && name.equals(functionName)) {
            strings.add(uri);
            // One match is enough to add this URI, so the rest of the names are not checked.
            break;
          }
        }
      }
    });
    return strings;
  }

  public ModificationTracker getRootsModificationTracker() {
    // ProjectRootManager doubles as a ModificationTracker whose count changes on root changes.
    return ProjectRootManager.getInstance(myProject);
  }

  public JspManagerImpl(final Project project) {
    myProject = project;
    TaglibsModificationTracker taglibsModificationTracker = new TaglibsModificationTracker(project, this);
    // This array is passed as the dependencies of the module-level cached values in
    // getTaglibUrisMap and getAvailableTagNames.
    myDependencies = new Object[] { getRootsModificationTracker(), taglibsModificationTracker, ExternalResourceManager.getInstance() };
  }

  @Override
  public void dispose() {
  }

  /**
   * Builds a map from tag name to every URI defining it. For example, TLDs "a" and "b" both
   * declaring tag "out" give out -> [a, b]. Files with a null or empty URI are skipped, and the
   * concurrent MultiMap lets readers use it from several threads.
   */
  private MultiMap<String, String> computeTagNames(final Module module) {
    Collection<XmlFile> files = getPossibleTldFiles(module);
    MultiMap<String,String> map = MultiMap.createConcurrent();

    for (XmlFile file: files) {
      String uri = TaglibUriCacheProvider.getUri(file);

      if (StringUtil.isEmpty(uri)) continue;

      final XmlDocument document = file.getDocument();
      // Assumes each TLD file returned by getPossibleTldFiles has a document; with assertions off
      // a null would fail on the next line.
      assert document != null;
      XmlNSDescriptor xmlNSDescriptor = (XmlNSDescriptor)document.getMetaData();
      if (xmlNSDescriptor != null) {
        final XmlElementDescriptor[] descriptors = xmlNSDescriptor.getRootElementsDescriptors(document);
        for (XmlElementDescriptor elementDescriptor: descriptors) {
          if (elementDescriptor instanceof TldTagDescriptor) {
            map.putValue(elementDescriptor.getDefaultName(),uri);
          }
        }
      }
    }
    return map;
  }

  public Project getProject() {
    return myProject;
  }

  /**
   * Returns the module's cached map, built with all providers and no context pointer, so it
   * resolves URIs without a JSP file. A fresh map is empty and not completed, which is why callers
   * run processUris before reading its URIs or values.
   */
  private UriFactoryMap getTaglibUrisMap(final Module module, @Nullable final JspFile context) {
    final Key<CachedValue<UriFactoryMap>> key = TldProcessorFactory.getUserDataKey(context);

    return CachedValuesManager.getManager(myProject).getCachedValue(module, key, () -> {
      UriFactoryMap nsMap = new UriFactoryMap(module, null, TldProvider.ALL);
      return new CachedValueProvider.Result<UriFactoryMap>(nsMap, myDependencies);
    }, false);
  }

  @Override
  @NotNull
  public JspVersion getJspVersion(@NotNull PsiFileSystemItem file) {
    final WebFacet facet = WebUtil.getWebFacet(file.getVirtualFile(), file.getProject());
    // Without a web facet the highest JSP version is assumed.
    return facet != null ? facet.getWebAppVersion().getJspVersion() : JspVersion.MAX_VERSION;
  }

  @Override
  public boolean isElIgnored(@NotNull final PsiFile file) {
    // The lambda treats a missing el-ignored value as false and returns false only for a group
    // with el-ignored set to true; the method returns the negation of the processing result.
    return !WebUtil.processMatchingJspGroups(
      file,
      group -> {
        final Boolean value = group.getElIgnored().getValue();
        return value == null || !value;
      }
    );
  }

  public XmlFile getImplicitXmlTagLibraryFile(){
    // Loads the bundled "jspxml.tld" resource, looked up relative to this class.
    return BaseJspUtil.getResource("jspxml.tld", myProject, getClass());
  }

  @Override
  public String[] getPossibleTldUris(JspFile context) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(context);
    if (module == null) return ArrayUtilRt.EMPTY_STRING_ARRAY;

    final UriFactoryMap nsMap = getTaglibUrisMap(module, context);

    // The first caller fills the map from every provider; later calls skip this until the cached
    // value is rebuilt.
    if (!nsMap.isCompleted()) processUris(module, nsMap, context);
    return nsMap.getUris();
  }

  @Override
  @NotNull
  public MultiMap<String, String> getAvailableTagNames(@NotNull JspFile context) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(context);
    if (module == null) return new MultiMap<>();
    final MultiMap<String,String> map = CachedValuesManager.getManager(myProject).getCachedValue(
      module,
      Key.create("jsp tag names"),
      () -> new CachedValueProvider.Result<>(computeTagNames(module), myDependencies),
      false
      );
    // Guards against the cache returning null so callers always get a MultiMap.
    return map == null ? new MultiMap<String,String>():map;
  }

  @Override
  @NotNull
  public List<Pair<String,String>> getAvailableFunctions(@NotNull JspFile context) {
    // Every function name is paired with its URI, with no de-duplication: a name defined in two
    // TLDs appears twice.
    final List<Pair<String,String>> set = new ArrayList<>();
    visitTaglibFiles(context, new TaglibFileVisitor() {
      public void visit(@NotNull String uri, @NotNull TldDescriptor descriptor, @NotNull XmlDocument document) {
        String[] names = descriptor.getFunctionNames();
        for (String name : names) {
          set.add(Pair.create(name, uri));
        }
      }
    });
    return set;
  }

  @Override
  public String getPrefixForNamespace(@NotNull String namespaceUri, @NotNull JspFile context) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(context);
    if (module == null) return null;
    final UriFactoryMap nsMap = getTaglibUrisMap(module, context);
    // A URI not yet in the map is resolved on this lookup through the providers, so the call can
    // scan them.
    final XmlFile xmlFile = nsMap.get(namespaceUri);
    return xmlFile == null ? null : getDefaultPrefix(xmlFile);
  }

  /**
   * Returns null when the file has no document or no TLD metadata.
   */
  public String getDefaultPrefix(@NotNull final XmlFile taglibFile){
    final XmlDocument document = taglibFile.getDocument();
    if (document != null) {
      final TldDescriptor descriptor = (TldDescriptor)document.getMetaData();
      if (descriptor != null) {
        return descriptor.getDefaultPrefix();
      }
    }
    return null;
  }

  @Override
  public String[] getPossibleTldUris(@NotNull final Module module) {
    final UriFactoryMap nsMap = getTaglibUrisMap(module, null);
    if(!nsMap.isCompleted()) processUris(module, nsMap, null);
    return nsMap.getUris();
  }

  @Override
  @NotNull
  public Collection<XmlFile> getPossibleTldFiles(@NotNull final Module module) {
    final UriFactoryMap nsMap = getTaglibUrisMap(module, null);
    if(!nsMap.isCompleted()) processUris(module, nsMap, null);
    // Entries whose lookup found no file can hold null, and these are filtered out.
    return ContainerUtil.filter(nsMap.values(), Objects::nonNull);
  }

  @Nullable
  public String getTaglibUri(@NotNull XmlFile taglibFile) {
    return TaglibUriCacheProvider.getUri(taglibFile);
  }

  /**
   * Providers run in the order of TldProvider.ALL, each adding its URIs to the map; the flag is
   * set after all have run.
   */
  private static void processUris(@NotNull Module module, UriFactoryMap nsMap, @Nullable JspFile context) {
    for(TldProvider provider:TldProvider.ALL) provider.collectUris(module, nsMap, context);
    nsMap.setCompleted(true);
  }

  @Override
  @Nullable
  public XmlFile getTldFileByUri(final String uri, @NotNull final JspFile jspFile) {
    return getTldFileByUri(uri, ModuleUtilCore.findModuleForPsiElement(jspFile), jspFile);
  }

  @Override
  @Nullable
  public synchronized XmlFile getTldFileByUri(final String uri, @Nullable final Module module, @Nullable final JspFile context) {
    if(module == null || module.isDisposed()) return null;

    boolean isRelative = StringUtil.startsWithChar(uri, '.');
    String fixed_uri = uri;
    if (!isRelative && uri.startsWith(RELATIVE_PATH_NS_PREFIX)) {
      isRelative = true;
      fixed_uri = uri.substring(RELATIVE_PATH_NS_PREFIX.length());
    }

    if(!isRelative){
      final Map<String, XmlFile> map = getTaglibUrisMap(module, context);
      if (map != null){
        final XmlFile file = map.get(fixed_uri);
        if(file != null) return file;
      }
    }

    // Second map cached on the JSP file itself, restricted to the MAPPED, LOCAL and WEB providers.
    // The smart pointer gives create the current PSI of the file when it resolves a URI. These
    // dependencies include the PSI modification count, so any PSI change rebuilds this map, unlike
    // the module map.
    if(context != null){
      final Key<CachedValue<UriFactoryMap>> key = TldProcessorFactory.getUserDataKey(context);

      final SmartPsiElementPointer<JspFile> pointer = SmartPointerManager.getInstance(myProject).createSmartPsiElementPointer(context);
      final UriFactoryMap map =
        CachedValuesManager
          .getManager(myProject)
          .getCachedValue(context, key, () -> {
            final WebFacet facet = WebUtil.getWebFacet(context);
            // A file with no web facet caches a null map, and the method then returns null.
            if(facet == null) return new CachedValueProvider.Result<UriFactoryMap>(null, myDependencies);
            return new CachedValueProvider.Result<>(
              new UriFactoryMap(module, pointer, TldProvider.MAPPED, TldProvider.LOCAL, TldProvider.WEB),
              PsiModificationTracker.MODIFICATION_COUNT,
              getRootsModificationTracker(),
              ExternalResourceManager.getInstance()
            );
          }, false);

      return map == null ? null : map.get(fixed_uri);
    }
    return null;
  }

  /**
   * A Map over a lazily filled FactoryMap: reading an unknown URI asks each provider in turn and
   * keeps the first file found. The backing map is synchronized, while the completed flag is a
   * plain field.
   */
  public static class UriFactoryMap implements Map<String, XmlFile> {

    private final Module myModule;
    private final SmartPsiElementPointer<? extends JspFile> myContext;
    private final TldProvider[] myProviders;
    private boolean myCompleted;

    private final Map<String, XmlFile> map;

    public UriFactoryMap(final Module module, final SmartPsiElementPointer<? extends JspFile> context, final TldProvider... providers) {
      myModule = module;
      myContext = context;
      myProviders = providers;
      map = FactoryMap.createMap(this::create, () -> Collections.synchronizedMap(new HashMap<>()));
    }

    /**
     * For the JSP Page URI, a file with no virtual file or one that is a Facelets taglib is passed
     * over and the next provider is tried.
     */
    protected XmlFile create(String p) {
      for(TldProvider provider:myProviders){
        XmlFile file = provider.getTldFileByUri(p, myModule, myContext == null ? null : myContext.getElement());
        if (file != null) {
          // check that we actually got tag library descriptor and not Facelets meta-tags file
          if ("http://java.sun.com/JSP/Page".equals(p)) {
            VirtualFile f = file.getVirtualFile();
            if (f == null || TaglibIndex.isFaceletsTaglib(f)) continue;
          }
          return file;
        }
      }
      return null;
    }

    @Nullable
    @Override
    public XmlFile get(Object uri) {
      XmlFile res = map.get(uri);

      if (res != null && !TaglibUriCacheProvider.isUpToDate(res)) {
        map.remove(uri);
        res = map.get(uri);
      }

      return res;
    }

    @Nullable
    @Override
    public XmlFile put(String key, XmlFile value) {
      if (value == null) return null;

      // check that we actually got tag library descriptor and not Facelets meta-tags file
      if ("http://java.sun.com/JSP/Page".equals(key)) {
        VirtualFile f = value.getVirtualFile();
        if (f == null || TaglibIndex.isFaceletsTaglib(f)) return value;
      }

      return map.put(key, value);
    }

    @Override
    public XmlFile remove(Object key) {
      return map.remove(key);
    }

    @Override
    public void putAll(@NotNull Map<? extends String, ? extends XmlFile> m) {
      map.putAll(m);
    }

    @Override
    public void clear() {
      map.clear();
    }

    @Override
    public Set<String> keySet() {
      return map.keySet();
    }

    @Override
    public Collection<XmlFile> values() {
      return map.values();
    }

    @Override
    public Set<Entry<String, XmlFile>> entrySet() {
      return map.entrySet();
    }

    /**
     * Keys are copied first because get can remove and re-insert entries while the loop runs. Only
     * URIs that still resolve to a file are returned, and stale entries are refreshed along the
     * way.
     */
    String[] getUris(){
      final ArrayList<String> uris = new ArrayList<>(map.keySet());
      final ArrayList<String> nullUris = new ArrayList<>(uris.size());
      for (String uri: uris) {
        if (get(uri) != null) {
           nullUris.add(uri);
        }
      }
      return ArrayUtilRt.toStringArray(nullUris);
    }

    public boolean isCompleted() {
      return myCompleted;
    }

    public void setCompleted(boolean completed) {
      myCompleted = completed;
    }

    @Override
    public int size() {
      return map.size();
    }

    @Override
    public boolean isEmpty() {
      return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
      return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
      return map.containsValue(value);
    }

  }

  @Override
  public State getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull State state) {
    // Copies the loaded fields into the existing bean, so the object returned by getState stays
    // the same instance.
    XmlSerializerUtil.copyBean(state, myState);
  }

  public static class State {
    /**
     * Persisted flag, true unless loaded state says otherwise.
     */
    public boolean searchForPrefixedReferences = true;
  }
}
