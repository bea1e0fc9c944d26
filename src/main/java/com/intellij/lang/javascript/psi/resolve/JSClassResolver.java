/*
 * Resolves JavaScript and ActionScript names to PSI elements by querying IntelliJ stub indices and
 * filtering the candidates. The lookups are by qualified class name, by namespace membership and
 * by plain or qualified symbol name. Most lookups push each index hit through a Processor wrapper;
 * the wrapper checks the exact name or namespace and can stop the walk early by returning false.
 * The public find* methods collect what those processors accept into lists. Implicit elements are
 * reached through each JSImplicitElementProvider's indexing data, so one index hit can yield
 * several results.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.flex.JSResolveHelper;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSImplicitElementProvider;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.stubs.JSGlobalSymbolIndex;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.stubs.JSLocalNamespaceMembersIndex;
import com.intellij.lang.javascript.psi.stubs.JSNamespaceMembersIndex;
import com.intellij.lang.javascript.psi.stubs.JSQualifiedElementIndex;
import com.intellij.lang.javascript.psi.stubs.JSSymbolIndex2;
import com.intellij.lang.javascript.psi.stubs.JSSymbolQualifiedNamesIndex;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubIndexingUtils;
import com.intellij.lang.typescript.resolve.TypeScriptClassResolver;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Processor;
import com.intellij.util.Processors;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ComparatorUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSClassResolver {
  /**
   * Shared instance, created on the first getInstance call and returned on every later call.
   */
  private static JSClassResolver INSTANCE = null;
  @NotNull
  private final static Logger LOG = Logger.getInstance(JSClassResolver.class);

  /**
   * Protected so that subclasses can exist while callers go through getInstance.
   */
  protected JSClassResolver() {
  }

  public static JSClassResolver getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new JSClassResolver();
    }
    return INSTANCE;
  }

  /**
   * Resolves within the context element's own resolve scope.
   */
  public static PsiElement findClassFromNamespace(@NotNull String qname, @NotNull final PsiElement context) {
    return findClassFromNamespace(qname, context, JSResolveUtil.getResolveScope(context));
  }

  public static PsiElement findClassFromNamespace(@NotNull String qname, @NotNull PsiElement context, @NotNull GlobalSearchScope scope) {
    // Plain JavaScript and TypeScript contexts never resolve here and get null; other dialects go
    // on to the local and index lookups.
    DialectOptionHolder dialect = DialectDetector.dialectOfElement(context);
    if (dialect != null && (dialect.isJavaScript() || dialect.isTypeScript)) {
      return null;
    }

    VirtualFile vFile = context.getContainingFile().getVirtualFile();
    // A local element is tried first, except for "Object", and only when the context file lies in
    // the scope or has no virtual file. "Object" always goes to the dialect's class resolver.
    if (!"Object".equals(qname) && (vFile == null || scope.contains(vFile))) {
      // assume that context element may be corresponded locally to JSClass in case we try to resolve "classname"
      JSNamedElement localElement = JSResolveUtil.findFileLocalElement(qname, context);
      if (localElement != null) return localElement;
    }

    // The resolver is chosen by the context's dialect, so a subclass may answer here instead of
    // this class.
    return JSDialectSpecificHandlersFactory.forElement(context).getClassResolver().findClassByQName(qname, scope);
  }

  public static long getResolveResultTimestamp(PsiElement resolveResult) {
    // Extensions are asked in order; the first that returns anything other than -1 decides, and -1
    // means no helper knew the result.
    for (JSResolveHelper helper :JSResolveHelper.EP_NAME.getExtensionList()) {
      long timestamp = helper.getResolveResultTimestamp(resolveResult);
      if (timestamp != -1) return timestamp;
    }
    return -1;
  }

  public PsiElement findClassByQName(@NotNull String link, @NotNull PsiElement context) {
    // Uses the context's resolve scope and does not allow file-local symbols.
    return doFindClassByQName(link, JSResolveUtil.getResolveScope(context), false);
  }

  public @Nullable PsiElement findClassByQName(@NotNull String link, @NotNull final GlobalSearchScope searchScope) {
    // This overload hands the whole lookup to the TypeScript resolver and does not use
    // doFindClassByQName.
    return TypeScriptClassResolver.getInstance().findAnyClassByQName(link, searchScope);
  }

  protected PsiElement doFindClassByQName(@NotNull String link, final GlobalSearchScope searchScope, boolean allowFileLocalSymbols) {
    final Project project = searchScope.getProject();

    if (LOG.isTraceEnabled()) LOG.trace("doFindClassByQName: " + link);
    // The index is keyed by the name's hashCode, so distinct names with the same hash share a
    // bucket; the equals check below keeps only the exact name. Only the first non-skipped match
    // is returned.
    for (JSQualifiedNamedElement clazz : StubIndex.getElements(JSQualifiedElementIndex.KEY, link.hashCode(), project, searchScope, JSQualifiedNamedElement.class)) {
      if (link.equals(clazz.getQualifiedName())) {
        PsiFile file = clazz.getContainingFile();
        // Matches in files whose language is ECMAScript L4 are passed over, and the search goes on
        // to later candidates; if every match is such a file, the result is null.
        if (file.getLanguage().isKindOf(JavaScriptSupportLoader.ECMA_SCRIPT_L4)) {
          continue;
        }
        return clazz;
      }
    }
    return null;
  }

  public @NotNull List<JSClass> findClassesByQName(@NotNull String qName, @NotNull GlobalSearchScope scope) {
    Project project = scope.getProject();
    // A scope with no project cannot be searched. The empty scope is the only such case that
    // returns quietly; any other logs an error, and both give an empty list.
    if (project == null) {
      if (scope != GlobalSearchScope.EMPTY_SCOPE) {
        Logger.getInstance(JSClassResolver.class).error("Incorrect scope: " + scope);
      }
      return Collections.emptyList();
    }

    if (LOG.isTraceEnabled()) LOG.trace("findClassesByQName: " + qName);
    final Collection<JSQualifiedNamedElement> candidates = StubIndex.getElements(JSQualifiedElementIndex.KEY, qName.hashCode(), project, scope, JSQualifiedNamedElement.class);
    SmartList<JSClass> classes = new SmartList<>();
    for (Object _clazz : candidates) {
      // The index also holds qualified elements that are not classes; only JSClass instances with
      // the exact name are kept.
      if (!(_clazz instanceof JSClass)) continue;
      JSClass clazz = (JSClass)_clazz;
      if (qName.equals(clazz.getQualifiedName())) {
        classes.add(clazz);
      }
    }
    return classes;
  }

  /**
   * @deprecated use {@link #findElementsByQName(String, GlobalSearchScope, Project)}
   */
  @Deprecated
  @ApiStatus.ScheduledForRemoval(inVersion = "2021.3")
  public Collection<JSQualifiedNamedElement> findElementsByQName(@NotNull String qName, @NotNull GlobalSearchScope scope) {
    Project project = scope.getProject();
    // Without a project this returns an empty collection instead of searching.
    return project != null ? findElementsByQName(qName, scope, project) : Collections.emptyList();
  }

  public @NotNull Collection<JSQualifiedNamedElement> findElementsByQName(@NotNull String qName,
                                                                          @NotNull GlobalSearchScope scope,
                                                                          @NotNull Project project) {
    if (LOG.isTraceEnabled()) LOG.trace("findElementsByQName: " + qName);

    final List<JSQualifiedNamedElement> result = new SmartList<>();
    Processor<JSQualifiedNamedElement> collector = Processors.cancelableCollectProcessor(result);
    // Elements whose name differs only by hash collision return true, so the walk goes on and they
    // are dropped. Matches go to the cancelable collector, which adds them to result.
    Processor<JSQualifiedNamedElement> processor = element -> !qName.equals(element.getQualifiedName()) || collector.process(element);
    // Narrowed or widened by the overridable hook before the index is queried.
    scope = adjustScopeForQualifiedNameSearch(scope);

    // The collected elements are filtered by exact name, so hash collisions do not appear in the
    // result. Sorting by file path makes the order stable between runs.
    StubIndex.getInstance().processElements(JSQualifiedElementIndex.KEY, qName.hashCode(), project, scope, JSQualifiedNamedElement.class, processor);
    // Sorting happens after the full walk, so the processor sees elements in index order but
    // callers get them ordered by file path.
    Collections.sort(result, JSResolveUtil.FILE_PATH_COMPARATOR);
    return result;
  }

  /**
   * Returns the scope unchanged here; being protected, it lets a subclass alter the scope used by
   * findElementsByQName.
   */
  protected @NotNull GlobalSearchScope adjustScopeForQualifiedNameSearch(@NotNull GlobalSearchScope scope) {
    return scope;
  }

  public @NotNull Collection<JSPsiElementBase> findNamespaceMembers(@NotNull String namespace, @NotNull GlobalSearchScope scope){
    // Passing null skips the local namespace members index, so only globally indexed members are
    // returned.
    return findNamespaceMembers(namespace, scope, null);
  }

  public boolean processNamespaceMembers(@NotNull String namespace, @NotNull GlobalSearchScope scope, @NotNull Processor<? super JSPsiElementBase> processor) {
    // The cast selects the GlobalSearchScope overload over the PsiFile one, since a bare null
    // would match both; null again means local members are skipped.
    return processNamespaceMembers(namespace, scope, (GlobalSearchScope)null, processor);
  }

  /**
   * Collects namespace members from both the global and the local namespace indices within the scope.
   */
  public @NotNull Collection<JSPsiElementBase> findNamespaceMembersIncludingLocal(@NotNull String namespace, @NotNull GlobalSearchScope scope) {
    List<JSPsiElementBase> result = new SmartList<>();
    Processor<JSPsiElementBase> processor = Processors.cancelableCollectProcessor(result);
    // The same scope is used for both the local and the global index.
    processNamespaceMembers(namespace, scope, scope, processor);
    return result;
  }

  public @NotNull Collection<JSPsiElementBase> findNamespaceMembers(@NotNull String namespace,
                                                                    @NotNull GlobalSearchScope scope,
                                                                    @SuppressWarnings("SameParameterValue") @Nullable GlobalSearchScope scopeToIncludeLocal) {
    List<JSPsiElementBase> result = new SmartList<>();
    Processor<JSPsiElementBase> processor = Processors.cancelableCollectProcessor(result);
    processNamespaceMembers(namespace, scope, scopeToIncludeLocal, processor);
    return result;
  }

  public boolean processNamespaceMembers(@NotNull String namespace, @NotNull PsiFile scope, @NotNull Processor<? super JSPsiElementBase> processor) {
    // The one file scope limits both indices, so members local to that file and its global members
    // are both reported.
    GlobalSearchScope fileScope = GlobalSearchScope.fileScope(scope);
    return processNamespaceMembers(namespace, fileScope, fileScope, processor);
  }

  @SuppressWarnings({"unused", "SameParameterValue"})
  public boolean processNamespaceMembers(@NotNull String namespace,
                                         @NotNull GlobalSearchScope scope,
                                         @Nullable PsiFile fileToIncludeLocal,
                                         @NotNull Processor<? super JSPsiElementBase> processor) {
    // A null file yields a null local scope, which makes the private method skip the local index.
    GlobalSearchScope localNsScope = fileToIncludeLocal != null ? GlobalSearchScope.fileScope(fileToIncludeLocal) : null;
    return processNamespaceMembers(namespace, scope, localNsScope, processor);
  }

  /**
   * Process members of the namespace passed by argument.
   *
   * @param globalNsScope scope searched in the global namespace members index
   * @param localNsScope  scope searched in the local namespace members index, or null to skip local members
   */
  private boolean processNamespaceMembers(@NotNull String namespace,
                                          @NotNull GlobalSearchScope globalNsScope,
                                          @Nullable GlobalSearchScope localNsScope,
                                          @NotNull Processor<? super JSPsiElementBase> processor) {
    // An empty namespace becomes a null qualified name, which later matches only elements whose
    // namespace is also null, that is top-level members.
    final JSQualifiedNameImpl namespaceQName = "".equals(namespace) ? null : JSQualifiedNameImpl.fromQualifiedName(namespace);
    Project project = globalNsScope.getProject();
    if (project == null) {
      // With no project nothing is searched and true is returned, as if processing had run to the
      // end.
      return true;
    }

    if (LOG.isTraceEnabled()) LOG.trace("processNamespaceMembers: " + namespace);

    Processor<JSElement> namespaceMembersProcessor = getNamespaceMembersProcessor(processor, namespaceQName);

    // Local members are processed before global ones; a false from the local pass returns at once
    // and the global index is never queried.
    if (localNsScope != null) {
      if (!StubIndex.getInstance().processElements(JSLocalNamespaceMembersIndex.KEY, namespace, project, localNsScope, JSElement.class, namespaceMembersProcessor)) {
        return false;
      }
    }

    return StubIndex.getInstance().processElements(JSNamespaceMembersIndex.KEY, namespace, project, globalNsScope, JSElement.class, namespaceMembersProcessor);
  }

  @NotNull
  private static Processor<JSElement> getNamespaceMembersProcessor(final @NotNull Processor<? super JSPsiElementBase> processor,
                                                            final JSQualifiedNameImpl namespaceQName) {
    return element -> {
      // This stays true only when the indexing data or its implicit-element list is null. A
      // non-null but empty list also sets it to false.
      boolean emptyImplicitElements = true;
      if (element instanceof JSImplicitElementProvider) {
        JSElementIndexingData data = ((JSImplicitElementProvider)element).getIndexingData();
        if (data != null) {
          final Collection<JSImplicitElement> implicitElements = data.getImplicitElements();
          if (implicitElements != null) {
            emptyImplicitElements = false;
            for (final JSImplicitElement implicitElement : implicitElements) {
              // Each implicit element is passed on only when its namespace equals the requested
              // one. For example, for namespace "a.b" an implicit element in namespace "a" is
              // skipped.
              if (ComparatorUtil.equalsNullable(namespaceQName, implicitElement.getNamespace()) && !processor.process(implicitElement)) {
                return false;
              }
            }
          }
        }
      }

      // The element itself is reported when it had no implicit-element list, whatever its
      // namespace; otherwise it is reported only when its own namespace matches. So one provider
      // can yield both its implicit elements and itself.
      if (element instanceof JSPsiElementBase &&
          (emptyImplicitElements ||
           ComparatorUtil.equalsNullable(namespaceQName, ((JSPsiElementBase)element).getNamespace())) &&
          !processor.process((JSPsiElementBase)element)) {
        return false;
      }
      return true;
    };
  }

  public @NotNull Collection<JSPsiElementBase> findElementsByQNameIncludingImplicit(@NotNull String qName, @NotNull GlobalSearchScope scope) {
    // The NONE options are used, so for a name without dots only the global symbol index is
    // searched.
    CommonProcessors.CollectProcessor<JSPsiElementBase> processor = new CommonProcessors.CollectProcessor<>();
    processElementsByQNameIncludingImplicit(qName, scope, processor);
    return processor.getResults();
  }

  public @NotNull List<JSPsiElementBase> findElementsByQNameIncludingImplicit(@NotNull String qName, @NotNull PsiFile scope) {
    List<JSPsiElementBase> result = new ArrayList<>();
    CommonProcessors.CollectProcessor<JSPsiElementBase> processor = new CommonProcessors.CollectProcessor<>(result);
    // Local members in every file of the file scope are included; for an undotted name this means
    // only the qualified names index is read.
    processElementsByQNameIncludingImplicit(qName, GlobalSearchScope.fileScope(scope), IncludeLocalMembersOptions.ALL, processor);
    return result;
  }

  public void processElementsByQNameIncludingImplicit(@NotNull String qName,
                                                      @NotNull GlobalSearchScope scope,
                                                      @NotNull Processor<? super JSPsiElementBase> processor) {
    processElementsByQNameIncludingImplicit(qName, scope, IncludeLocalMembersOptions.NONE, processor);
  }

  public void processElementsByQNameIncludingImplicit(@NotNull String qName,
                                                      @NotNull GlobalSearchScope scope,
                                                      @NotNull IncludeLocalMembersOptions includeLocalMembers,
                                                      @NotNull Processor<? super JSPsiElementBase> processor) {
    Project project = scope.getProject();
    // The scope must carry a project; without one the assertion fails.
    assert project != null;
    // The task started here is finished in the finally block, so the logger is closed even when a
    // processor throws.
    JSEvaluationLogger.getInstance().startTask(() -> "processElementsByQNameIncludingImplicit: " + qName);
    try {
      Processor<JSElement> processorForQNameIncludingImplicit = getProcessorForQNameIncludingImplicit(qName, includeLocalMembers, processor);
      // The two scope methods of the options pick which index covers which files. Each returns
      // null when its index is to be skipped.
      GlobalSearchScope scopeForGlobalSymbolIndex = includeLocalMembers.getScopeForGlobalSymbolIndex(qName, scope);
      if (scopeForGlobalSymbolIndex != null) {
        StubIndex.getInstance().processElements(JSGlobalSymbolIndex.KEY, qName, project, scopeForGlobalSymbolIndex, JSElement.class, processorForQNameIncludingImplicit);
      }

      GlobalSearchScope scopeForSymbolQualifiedNamesIndex = includeLocalMembers.getScopeForSymbolQualifiedNamesIndex(qName, scope);
      if (scopeForSymbolQualifiedNamesIndex != null) {
        // This index is keyed by the qualified name's hashCode, unlike the global symbol index,
        // which takes the name string. Hash collisions are removed by the processor's exact
        // comparison.
        StubIndex.getInstance().processElements(JSSymbolQualifiedNamesIndex.KEY, qName.hashCode(), project, scopeForSymbolQualifiedNamesIndex, JSElement.class, processorForQNameIncludingImplicit);
      }
    }
    finally {
      JSEvaluationLogger.getInstance().finishTask(null);
    }
  }

  /**
   * Options telling processElementsByQNameIncludingImplicit whether local members are searched: in
   * no file, in all files or in one file. For an undotted name each option splits the files
   * between the two indices so that each file is read from one of them.
   */
  public static final class IncludeLocalMembersOptions {
    private final boolean myIncludeLocalAll;
    private final @Nullable PsiFile myIncludeLocalInFile;

    private IncludeLocalMembersOptions(boolean includeLocalAll, @Nullable PsiFile includeLocalInFile) {
      myIncludeLocalAll = includeLocalAll;
      myIncludeLocalInFile = includeLocalInFile;
    }

    /**
     * Local members in every file; the global symbol index is skipped for undotted names.
     */
    public static final IncludeLocalMembersOptions ALL = new IncludeLocalMembersOptions(true, null);
    /**
     * No local members; for an undotted name only the global symbol index is read.
     */
    public static final IncludeLocalMembersOptions NONE = new IncludeLocalMembersOptions(false, null);

    public static @NotNull IncludeLocalMembersOptions inFile(@Nullable PsiFile includeInFile) {
      // A null file falls back to NONE rather than building an option with no file.
      return includeInFile != null ? new IncludeLocalMembersOptions(false, includeInFile) : NONE;
    }

    public @Nullable GlobalSearchScope getScopeForGlobalSymbolIndex(@NotNull String qName, @NotNull GlobalSearchScope scope) {
      // Dotted names are never looked up in the global symbol index; only the qualified names
      // index serves them.
      if (qName.contains(".")) return null;

      if (myIncludeLocalAll) {
        return null;
      }
      if (myIncludeLocalInFile != null) {
        // With one chosen file, the global symbol index covers the scope minus that file. For
        // example, with scope {A, F} and file F, only A is searched here.
        return scope.intersectWith(GlobalSearchScope.notScope(GlobalSearchScope.fileScope(myIncludeLocalInFile)));
      }
      return scope;
    }

    public @Nullable GlobalSearchScope getScopeForSymbolQualifiedNamesIndex(@NotNull String qName, @NotNull GlobalSearchScope scope) {
      // Dotted names always use the whole scope in this index, whatever the option.
      if (qName.contains(".")) return scope;

      if (myIncludeLocalAll) {
        return scope;
      }
      if (myIncludeLocalInFile != null) {
        // The counterpart of the exclusion above: for scope {A, F} and file F, only F is searched
        // here, so F's undotted name is matched through its local qualified name.
        return GlobalSearchScope.fileScope(myIncludeLocalInFile).intersectWith(scope);
      }
      // NONE leaves undotted names to the global symbol index alone.
      return null;
    }
  }

  private static @NotNull Processor<JSElement> getProcessorForQNameIncludingImplicit(@NotNull final String qName,
                                                                                     @NotNull IncludeLocalMembersOptions includeLocalMembers,
                                                                                     @NotNull final Processor<? super JSPsiElementBase> processor) {
    return element -> {
      if (element instanceof JSPsiElementBase) {
        PsiFile file = element.getContainingFile();
        final String processedElementQName;

        // For elements in a file whose local members are included, the name is rebuilt from the
        // namespace used for indexing and the plain name. For example, namespace "a" and name "b"
        // give "a.b", and a null namespace gives "b". Other elements use their qualified name as
        // is.
        if (includeLocalMembers.myIncludeLocalAll || file != null && file.equals(includeLocalMembers.myIncludeLocalInFile)) {
          String ns = JSStubIndexingUtils.getNamespaceForIndexing(((JSPsiElementBase)element).getJSNamespace());
          processedElementQName = ns != null ? ns + "." + element.getName() : element.getName();
        }
        else {
          processedElementQName = ((JSPsiElementBase)element).getQualifiedName();
        }

        // A mismatch drops only the element itself; its implicit elements are still checked below.
        if (qName.equals(processedElementQName)) {
          if (!processor.process((JSPsiElementBase)element)) {
            return false;
          }
        }
      }

      if (element instanceof JSImplicitElementProvider) {
        JSElementIndexingData indexingData = ((JSImplicitElementProvider)element).getIndexingData();
        // Missing indexing data gives an empty list; otherwise the data returns the implicit
        // elements with this exact qualified name.
        List<JSImplicitElement> elements = indexingData != null ? indexingData.findElementsByQualifiedName(qName) : Collections.emptyList();

        for (JSImplicitElement implicitElement : elements) {
          if (!processor.process(implicitElement)) return false;
        }
      }

      return true;
    };
  }

  /**
   * Finds elements with the given name, including implicit elements.
   */
  public @NotNull Collection<JSPsiElementBase> findElementsByNameIncludingImplicit(@NotNull String name, @NotNull GlobalSearchScope scope) {
    // Searches all element kinds, not only classes.
    return findElementsByNameIncludingImplicit(name, scope, false);
  }

  public static @NotNull Collection<JSPsiElementBase> findElementsByNameIncludingImplicit(@NotNull String name, @NotNull GlobalSearchScope scope,
                                                                                         boolean justClasses) {
    CommonProcessors.CollectProcessor<JSPsiElementBase> processor = new CommonProcessors.CollectProcessor<>();
    processElementsByNameIncludingImplicit(name, scope, justClasses, processor);
    return processor.getResults();
  }

  public static boolean processElementsByNameIncludingImplicit(@NotNull String name, @NotNull GlobalSearchScope scope, boolean justClasses,
                                                               @NotNull Processor<? super JSPsiElementBase> processor) {
    // Uses JSSymbolIndex2 as the index keyed by plain name.
    return processElementsByNameIncludingImplicit(name, scope, justClasses, JSSymbolIndex2.KEY, processor);
  }

  public static boolean processElementsByNameIncludingImplicit(@NotNull String name, @NotNull GlobalSearchScope scope, boolean justClasses,
                                                               @NotNull StubIndexKey<String, JSElement> indexKey,
                                                               @NotNull Processor<? super JSPsiElementBase> processor) {
    Project project = scope.getProject();
    assert project != null;

    if (LOG.isTraceEnabled()) LOG.trace("processElementsByNameIncludingImplicit: " + name);

    return StubIndex.getInstance().processElements(indexKey, name, project, scope, JSElement.class, element -> {
      // Checked for each index hit, so a long walk can be cancelled between elements.
      ProgressManager.checkCanceled();
      // Non-class hits are skipped whole when only classes are wanted, so implicit elements of
      // such providers are never reported.
      if (justClasses && !(element instanceof JSClass)) return true;

      // An element whose own name matches is reported and its implicit elements are not scanned.
      // Implicit elements are searched only when the element is not a JSPsiElementBase or its name
      // differs.
      if (element instanceof JSPsiElementBase && name.equals(element.getName())) {
        if (!processor.process((JSPsiElementBase)element)) return false;
      }
      else if (element instanceof JSImplicitElementProvider) {
        if (!processImplicitElements(name, processor, (JSImplicitElementProvider)element)) {
          return false;
        }
      }
      return true;
    });
  }

  public static boolean processImplicitElements(@NotNull String name,
                                                @NotNull Processor<? super JSImplicitElement> processor,
                                                @NotNull JSImplicitElementProvider element) {
    JSElementIndexingData data = element.getIndexingData();
    // Absent indexing data or a null list both mean there is nothing to report, and the method
    // returns true.
    final Collection<JSImplicitElement> implicitElements = data != null ? data.getImplicitElements() : null;

    if (implicitElements != null) {
      for (final JSImplicitElement implicitElement : implicitElements) {
        // All implicit elements with the exact name are passed on in list order, stopping at the
        // first false from the processor.
        if (name.equals(implicitElement.getName()) && !processor.process(implicitElement)) return false;
      }
    }

    return true;
  }
}
