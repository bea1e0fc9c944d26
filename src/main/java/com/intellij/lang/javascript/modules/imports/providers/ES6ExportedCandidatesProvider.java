/*
 * Collects import candidates for a name at one place. It draws on the stub indexes of ES6 exported
 * names and default export assignments, on regular TypeScript external modules, on imports from
 * node_modules packages that the project already has, and on symbols exported by acceptable
 * package modules that resolve to definition files. processCandidates merges these sources, and
 * getNames returns the keys of the same sources for completion. The constructor builds filters and
 * scopes once for the place. Two caches, one of external modules and one of package exports, are
 * built on first use and then kept for the life of the provider.
 */
package com.intellij.lang.javascript.modules.imports.providers;

import com.intellij.javascript.nodejs.library.core.NodeCoreLibraryManager;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.psi.JSExportAssignment;
import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil;
import com.intellij.lang.ecmascript6.psi.impl.JSNodeModulesHandlerScope;
import com.intellij.lang.ecmascript6.resolve.ES6ImportHandler;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.frameworks.commonjs.CommonJSUtil;
import com.intellij.lang.javascript.frameworks.modules.JSModuleFileReferenceSet;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo.ImportContext;
import com.intellij.lang.javascript.modules.NodeModuleUtil;
import com.intellij.lang.javascript.modules.imports.CommonJSImportCandidate;
import com.intellij.lang.javascript.modules.imports.ES6FixedImportCandidate;
import com.intellij.lang.javascript.modules.imports.ES6ImportCandidate;
import com.intellij.lang.javascript.modules.imports.JSImportCandidate;
import com.intellij.lang.javascript.modules.imports.JSImportCandidatesBase;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSXmlLiteralExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.resolve.CompletionResultSink;
import com.intellij.lang.javascript.psi.resolve.JSCompletionPlaceFilter;
import com.intellij.lang.javascript.psi.resolve.JSIndexBasedResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.stubs.ES6DefaultAssignmentModuleIndex;
import com.intellij.lang.javascript.psi.stubs.ES6ExportedNamesIndex;
import com.intellij.lang.javascript.psi.stubs.ES6ImportDeclarationPartIndex;
import com.intellij.lang.javascript.psi.stubs.JSLazyIndexedPackagesIndex;
import com.intellij.lang.typescript.library.TypeScriptLibraryProvider;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigService;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.DelegatingGlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every field depends on the JSImportPlaceInfo given to the constructor, so each instance serves
 * only that one place.
 */
public class ES6ExportedCandidatesProvider extends JSImportCandidatesBase {
  /**
   * Filled lazily by addExternalModuleNames. Keys are unquoted module names in lower case, so
   * lookups ignore case.
   */
  @Nullable private MultiMap<String, JSElement> myAllRegularExternalModules;
  /**
   * Filled lazily by getElementsFromResolvedPackages. Each exported symbol name maps to pairs of
   * element and package name. It is a set-backed MultiMap, so equal pairs are kept once.
   */
  @Nullable private MultiMap<String, Pair<JSElement, String>> myElementsFromResolvedPackages;

  /**
   * Applies myPlaceFilter and then isAcceptableForImport for the current import context. It is
   * used on the index-based candidates in processCandidates.
   */
  @NotNull private final Predicate<? super JSElement> myPlaceWithAcceptableForImportFilter;
  /**
   * Accepts an element only when it has a virtual file, passes the completion place filter (for
   * JSPsiElementBase), is not in a TypeScript library file, and is tsconfig-accessible whenever
   * needToCheckConfigAccess asks for that check.
   */
  @NotNull private final Predicate<? super JSElement> myPlaceFilter;
  @NotNull private final GlobalSearchScope myExportedElementsScope;
  @NotNull private final GlobalSearchScope myProjectImportsScope;
  /**
   * The package names that are acceptable for the place's file. They decide which packages get
   * scanned and which ones count as indirect.
   */
  @NotNull private final Set<String> myPackageJsonModules;
  /**
   * Null when getRoot finds neither a tsconfig directory nor a main module root. In that case
   * myProjectImportsScope is not narrowed to a root.
   */
  @Nullable private final VirtualFile myModuleRootDirectory;

  protected ES6ExportedCandidatesProvider(@NotNull JSImportPlaceInfo placeInfo) {
    super(placeInfo);

    final PsiElement place = placeInfo.getPlace();
    Project project = place.getProject();

    final boolean isTypeScript = DialectDetector.isTypeScript(place);
    // Computed once and captured by the lambda, so each test only checks membership in this set.
    final Set<VirtualFile> libraries = TypeScriptLibraryProvider.getAllLibraries(project);
    final JSCompletionPlaceFilter filter = JSCompletionPlaceFilter.forPlace(place);
    myPlaceFilter = el -> {
      VirtualFile file = PsiUtilCore.getVirtualFile(el);
      return file != null &&
             (!(el instanceof JSPsiElementBase) || filter.isAcceptable(((JSPsiElementBase)el))) &&
             !libraries.contains(file) &&
             (!needToCheckConfigAccess(el, isTypeScript) ||
              TypeScriptConfigService.Provider.isAccessible(project, placeInfo.getFile(), file));
    };
    // isAcceptableForImport runs only for elements that already passed myPlaceFilter.
    myPlaceWithAcceptableForImportFilter = element ->
      myPlaceFilter.test(element) &&
      isAcceptableForImport(placeInfo, placeInfo.importContext(), element);
    myExportedElementsScope = ES6CreateImportUtil.createSymbolToImportSearchScope(project, place);
    myPackageJsonModules = JSNodeModulesHandlerScope.getAcceptableModules(project, placeInfo.getFile());
    // Assigned before the scope below is created, because that scope's contains method reads this
    // field on every call.
    myModuleRootDirectory = getRoot(placeInfo);
    // project files outside node_modules, limited to the module root when one is known
    myProjectImportsScope = new DelegatingGlobalSearchScope(JSResolveUtil.getResolveScope(place)) {
      @Override
      public boolean contains(@NotNull VirtualFile file) {
        // isAncestor is called with strict set to true, so the root directory itself does not
        // count, only files below it.
        return super.contains(file) &&
               !NodeModuleUtil.hasNodeModulesDirInPath(file, null) &&
               (myModuleRootDirectory == null || VfsUtilCore.isAncestor(myModuleRootDirectory, file, true));
      }
    };
  }

  @NotNull
  private MultiMap<String, Pair<JSElement, String>> getElementsFromResolvedPackages() {
    // An empty map is cached as well, so package resolution runs at most once per provider.
    if (myElementsFromResolvedPackages != null) {
      return myElementsFromResolvedPackages;
    }

    PsiElement place = myPlaceInfo.getPlace();

    MultiMap<String, Pair<JSElement, String>> result = MultiMap.createSet();

    // Packages listed in LAZY_PACKAGES are skipped, and only the remaining acceptable modules are
    // resolved.
    List<String> toProcess = ContainerUtil.filter(myPackageJsonModules, it -> !JSLazyIndexedPackagesIndex.LAZY_PACKAGES.contains(it));

    for (String module : toProcess) {
      // A new sink for each module keeps one package's exported symbols apart from the next.
      CompletionResultSink sink = new CompletionResultSink(place, null);
      // Resolves the module reference, expands it through export assignments and keeps only
      // JSElements in definition files. A package that resolves only to plain source files adds
      // nothing.
      List<JSElement> tsElements = StreamEx.of(ES6PsiUtil.convertWithExportAssignments(JSFileReferencesUtil.resolveModuleReference(place, module)))
        .select(JSElement.class)
        .filter(it -> TypeScriptUtil.isDefinitionFile(it.getContainingFile()))
        .toList();

      if (!tsElements.isEmpty()) {
        ES6PsiUtil.processExportedSymbols(place, tsElements, sink);
        List<PsiElement> results = sink.getResults();

        if (results != null) {
          for (PsiElement candidate : results) {
            if (candidate instanceof JSElement) {
              JSElement jsElement = (JSElement)candidate;
              String name = jsElement.getName();
              // Drops unnamed symbols and those the place filter rejects. For example, symbol
              // "foo" exported by package "bar" is stored as foo mapped to the pair of that
              // element and "bar".
              if (!StringUtil.isEmpty(name) && myPlaceFilter.test(jsElement)) {
                result.putValue(name, Pair.create(jsElement, module));
              }
            }
          }
        }
      }
    }

    myElementsFromResolvedPackages = result;

    return result;
  }

  @Override
  public boolean processCandidates(@NotNull String name, @NotNull JSCandidatesProcessor processor, boolean forCompletion) {
    PsiElement place = myPlaceInfo.getPlace();
    // For an invalid place nothing is reported, yet the method still returns true.
    if (!place.isValid()) {
      return true;
    }

    Project project = place.getProject();

    List<JSElement> candidates = new ArrayList<>();
    // Collects from three sources in turn: named exports, then default assignments, then external
    // module declarations. Overload signatures are removed from the combined list.
    addExportedElements(name, project, myExportedElementsScope, candidates);
    addExportedDefaultAssignmentElements(name, project, myExportedElementsScope, candidates);
    addExternalModuleNames(name, candidates);
    Collection<JSElement> result = removeOverloads(candidates);

    // The stream is lazy, so filtering and candidate creation run only when it is consumed below.
    // distinct drops elements found by more than one index, and one element can yield both an ES6
    // and a CommonJS candidate.
    Stream<JSImportCandidate> exported =
      StreamEx.of(result)
        .filter(myPlaceWithAcceptableForImportFilter)
        .distinct()
        .flatMap(el -> createCandidates(name, el, myPlaceInfo, forCompletion))
        .nonNull();

    List<JSImportCandidate> defaultExport = getProjectImports(name);
    List<JSImportCandidate> directElements = getDirectExportedFromPackages(name);
    // Candidates go to the processor in this order: index exports, then existing project imports,
    // then direct package exports. The processor's return value is ignored, and the method always
    // returns true.
    exported.forEach(processor::processCandidate);
    defaultExport.forEach(processor::processCandidate);
    directElements.forEach(processor::processCandidate);

    return true;
  }

  @NotNull
  private List<JSImportCandidate> getDirectExportedFromPackages(@NotNull String name) {
    // A default-binding context gets nothing here, because every candidate built below is a
    // SPECIFIER import.
    if (myPlaceInfo.importContext() == JSImportPlaceInfo.ImportContext.BINDING) return Collections.emptyList();
    MultiMap<String, Pair<JSElement, String>> packages = getElementsFromResolvedPackages();
    Collection<Pair<JSElement, String>> pairs = packages.get(name);
    if (pairs.isEmpty()) return Collections.emptyList();

    ArrayList<JSImportCandidate> result = new ArrayList<>();
    PsiElement place = myPlaceInfo.getPlace();
    for (Pair<JSElement, String> pair : pairs) {
      String moduleName = pair.second;
      // When expansion leaves no acceptable element the result is null. getVirtualFile then gives
      // null and the pair is skipped.
      JSElement element = expandElementAndFilter(pair.first, myPlaceInfo.getPlace())
        .orElse(null);
      VirtualFile file = PsiUtilCore.getVirtualFile(element);
      if (file == null) continue;

      NodeModuleUtil.NodeModuleStructure structure = NodeModuleUtil.getNodeModuleStructure(myPlaceInfo.getProject(), file);

      // A pair is skipped when the file is not in a node module structure. It is also skipped when
      // the element comes from a directly listed package and is itself marked exported. It is kept
      // when it comes from an indirect package or is not an exported JSPsiElementBase.
      if (structure == null ||
          !isFromIndirectPackage(element, file, structure) && (element instanceof JSPsiElementBase && ((JSPsiElementBase)element).isExported()))
        continue;

      // A package name starting with "@types/" loses that prefix, and the rest goes through
      // convertScopedTypesName, so the import names the runtime package instead of the typings
      // package.
      if (moduleName.startsWith("@types/")) {
        moduleName = ES6CreateImportUtil.convertScopedTypesName(moduleName.substring("@types/".length()));
      }

      result.add(new ES6FixedImportCandidate(name, element, place, ES6ImportPsiUtil.ImportExportType.SPECIFIER, moduleName));
    }

    return result;
  }

  /**
   * True when the element lies under node_modules, is not a Node core library file, the acceptable
   * module set is not empty, and neither the package's name nor its original name is in that set.
   */
  private boolean isFromIndirectPackage(JSElement element, VirtualFile file, NodeModuleUtil.NodeModuleStructure structure) {
    return hasNodeModulesInPath(element) &&
           !NodeCoreLibraryManager.getInstance(getProject()).isCoreLibraryFile(file) &&
           !myPackageJsonModules.isEmpty() &&
           !myPackageJsonModules.contains(structure.getPackageName()) &&
           !myPackageJsonModules.contains(structure.getOriginalPackageName());
  }

  /**
   * Returns zero, one or two candidates. An ES6 candidate is made when isES6ImportAllowed holds. A
   * CommonJS candidate is always made when there is no ES6 candidate. Otherwise it is made only
   * when three things hold: the place is in a plain JavaScript file that is not a JSX literal, not
   * Flow, not ES6 and not .mjs; the name fails the project import check; and the element is under
   * node_modules or sits in a file whose module status is not ES6.
   */
  @NotNull
  public static Stream<JSImportCandidate> createCandidates(@NotNull String name,
                                                           @NotNull JSElement el,
                                                           @NotNull JSImportPlaceInfo placeInfo,
                                                           boolean forCompletion) {
    PsiElement place = placeInfo.getPlace();
    PsiFile placeFile = place.getContainingFile();
    PsiFile elementFile  = el.getContainingFile();

    JSImportCandidate es6ImportCandidate = null;
    if (isES6ImportAllowed(place)) {
      es6ImportCandidate = new ES6ImportCandidate(name, el, place, placeInfo.importContext(), isUseImport(el, forCompletion, placeInfo));
    }

    JSImportCandidate commonJSImportCandidate = null;
    // && binds tighter than ||, so the three conjuncts below apply only when an ES6 candidate
    // exists.
    if (es6ImportCandidate == null ||
        ((!(place instanceof JSXmlLiteralExpression) && placeFile instanceof JSFile)
         && DialectDetector.isJavaScript(placeFile) && !((JSFile)placeFile).hasFlowFlag() &&
         ((JSFile)placeFile).getModuleStatus() != JSModuleStatusOwner.ModuleStatus.ES6 &&
         !CommonJSUtil.isMjsFile(placeFile)) &&
        !isImportedInProject(el.getName(), placeInfo.getProject()) &&
        (hasNodeModulesInPath(el) ||
         elementFile instanceof JSModuleStatusOwner && ((JSModuleStatusOwner)elementFile).getModuleStatus() != JSModuleStatusOwner.ModuleStatus.ES6)) {
      commonJSImportCandidate = new CommonJSImportCandidate(name, el, place);
    }

    return StreamEx.of(es6ImportCandidate, commonJSImportCandidate).nonNull();
  }

  /**
   * False only when the place's file is a CommonJS module and the place is JavaScript. A CommonJS
   * TypeScript file still allows ES6 imports.
   */
  public static boolean isES6ImportAllowed(@NotNull PsiElement place) {
    PsiFile placeFile = place.getContainingFile();
    return !(placeFile instanceof JSModuleStatusOwner) ||
           ((JSModuleStatusOwner)placeFile).getModuleStatus() != JSModuleStatusOwner.ModuleStatus.COMMONJS ||
           !DialectDetector.isJavaScript(place);
  }

  /**
   * A null name counts as not imported. Otherwise the answer comes from
   * ES6ImportDeclarationPartIndex in project scope with a file limit of 0.
   */
  private static boolean isImportedInProject(@Nullable String name, @NotNull Project project) {
    final GlobalSearchScope scope = ProjectScope.getProjectScope(project);
    return name != null && !JSIndexBasedResolveUtil.hasLessFilesInScope(scope, project, name, ES6ImportDeclarationPartIndex.KEY, 0);
  }

  /**
   * False only outside TAG context, during completion, at a place that is neither TypeScript nor a
   * JSFile, when the element is under node_modules. The result is passed as the last constructor
   * argument of ES6ImportCandidate.
   */
  private static boolean isUseImport(@NotNull JSElement el, boolean forCompletion, @NotNull JSImportPlaceInfo placeInfo) {
    PsiElement place = placeInfo.getPlace();
    final PsiFile file = place.getContainingFile();
    final boolean skipNodeModulesImport =
      !DialectDetector.isTypeScript(place) && !(file instanceof JSFile);

    return placeInfo.importContext() == JSImportPlaceInfo.ImportContext.TAG ||
           (!forCompletion || !skipNodeModulesImport || !hasNodeModulesInPath(el));
  }

  public void addExportedDefaultAssignmentElements(@NotNull String name,
                                                   final Project project,
                                                   final GlobalSearchScope scope,
                                                   final List<JSElement> candidates) {
    // A named-specifier context never takes default assignments.
    if (myPlaceInfo.importContext() != ImportContext.SPECIFIER) {
      // processAll keeps index iteration going for every element.
      Processor<JSExportAssignment> assignmentProcessor = CommonProcessors.processAll(toProcess -> {
        JSElement expression = toProcess.getStubSafeElement();
        // A named qualified element is skipped, and only an unnamed one is added as the expression
        // itself. Any other assignment is added as the JSExportAssignment node.
        if (expression instanceof JSQualifiedNamedElement) {
          if (expression.getName() == null) {
            candidates.add(expression);
          }
        }
        else {
          candidates.add(toProcess);
        }
      });
      StubIndex.getInstance()
        .processElements(ES6DefaultAssignmentModuleIndex.KEY, name, project, scope, JSExportAssignment.class, assignmentProcessor);
    }
  }

  /**
   * Works in two passes. Export specifiers are held back while declarations are added, and the
   * export scopes of exported declarations are recorded. A held-back specifier is added later only
   * if its scope had no exported declaration under this name. For example, a module with both an
   * exported declaration foo and a specifier foo contributes only the declaration.
   */
  public void addExportedElements(@NotNull String name, Project project, GlobalSearchScope scope, List<JSElement> candidates) {
    final List<ES6ExportSpecifier> exportSpecifiers = new ArrayList<>();
    final Set<PsiElement> scopesWithSpecifierExports = new HashSet<>();
    Processor<JSElement> processor = CommonProcessors.processAll(toProcess -> {
      if (toProcess instanceof ES6ExportSpecifier) {
        exportSpecifiers.add((ES6ExportSpecifier)toProcess);
        return;
      }

      if (ES6CreateImportUtil.isAvailableForImport(toProcess, myPlaceInfo)) {
        candidates.add(toProcess);
        if (toProcess instanceof JSPsiElementBase) {
          JSPsiElementBase element = (JSPsiElementBase)toProcess;
          if (element.isExported()) {
            JSElement exportScope = ES6PsiUtil.getExportScope(element);
            if (ES6PsiUtil.isExternalModule(exportScope)) {
              scopesWithSpecifierExports.add(exportScope);
            }
          }
        }
      }
    });

    final StubIndex index = StubIndex.getInstance();
    index.processElements(ES6ExportedNamesIndex.KEY, name, project, scope, JSElement.class, processor);

    // This loop must run after processElements, so that scopesWithSpecifierExports is complete. A
    // specifier in the place's own container is never added.
    for (ES6ExportSpecifier specifier : exportSpecifiers) {
      JSElement exportScope = ES6PsiUtil.getExportScope(specifier);
      if (exportScope != null &&
          !scopesWithSpecifierExports.contains(exportScope) &&
          exportScope != myPlaceInfo.getContainer() &&
          ES6CreateImportUtil.isAcceptableExportSpecifier(specifier)) {
        candidates.add(specifier);
      }
    }
  }

  private static boolean hasNodeModulesInPath(@NotNull PsiElement element) {
    VirtualFile file = PsiUtilCore.getVirtualFile(element);
    return file != null && NodeModuleUtil.hasNodeModulesDirInPath(file, null);
  }

  /**
   * Returns the union of exported-name keys, default-assignment keys, import-part keys and
   * resolved package symbol names, each passed through keyFilter. The default and import keys are
   * left out in SPECIFIER context. This call builds the package cache if it does not exist yet.
   */
  @NotNull
  @Override
  public Set<String> getNames(@NotNull Predicate<String> keyFilter) {
    Project project = myPlaceInfo.getPlace().getProject();

    final Set<String> namedKeys = StubIndex.getInstance().getAllKeys(ES6ExportedNamesIndex.KEY, project).stream()
      .filter(keyFilter).collect(Collectors.toSet());
    // Checks for cancellation after the first full key scan and before the next ones.
    ProgressManager.checkCanceled();

    final Set<String> defaultAssignmentKeys = myPlaceInfo.importContext() == ImportContext.SPECIFIER ? Collections.emptySet() :
                                              StubIndex.getInstance().getAllKeys(ES6DefaultAssignmentModuleIndex.KEY, project).stream()
                                                .filter(keyFilter).collect(Collectors.toSet());

    final Set<String> existingDefaultImportNames = myPlaceInfo.importContext() == ImportContext.SPECIFIER ? Collections.emptySet() :
                                                   StubIndex.getInstance().getAllKeys(ES6ImportDeclarationPartIndex.KEY, project).stream()
                                                     .filter(keyFilter).collect(Collectors.toSet());

    HashSet<String> result = new HashSet<>(namedKeys);
    result.addAll(defaultAssignmentKeys);
    result.addAll(existingDefaultImportNames);
    result.addAll(ContainerUtil.filter(getElementsFromResolvedPackages().keySet(), keyFilter::test));
    return result;
  }

  /**
   * Only TypeScript places ever need the check. External TypeScript modules and elements in
   * CommonJS module files are exempt.
   */
  public static boolean needToCheckConfigAccess(@NotNull PsiElement element, boolean isTypeScript) {
    if (isTypeScript && element instanceof TypeScriptModule && ((TypeScriptModule)element).isExternal()) return false;
    PsiFile file = element.getContainingFile();
    return isTypeScript && (!(file instanceof JSModuleStatusOwner) || !((JSModuleStatusOwner)file).isCommonJSModule());
  }

  /**
   * Checks run in order and the first match decides. An element whose export scope is the place's
   * container is always rejected. For example, an element exported with default is accepted in
   * BINDING context. In SPECIFIER context the same element is accepted only if it is exported and
   * findExternalModule finds its module.
   */
  public static boolean isAcceptableForImport(@NotNull JSImportPlaceInfo info,
                                              @NotNull ImportContext importContext,
                                              @NotNull JSElement element) {
    JSElement container = ES6PsiUtil.getExportScope(element);
    if (container == info.getContainer()) {
      return false;
    }

    if (importContext != ImportContext.SPECIFIER && element instanceof TypeScriptModule && ((TypeScriptModule)element).isExternal()) {
      return true;
    }

    if (importContext != ImportContext.BINDING && element instanceof ES6ExportSpecifier && ((ES6ExportSpecifier)element).getAlias() != null) {
      return true;
    }

    if (importContext == ImportContext.SPECIFIER && element instanceof JSPsiElementBase) {
      return ((JSPsiElementBase)element).isExported() && ES6PsiUtil.findExternalModule(element) != null;
    }

    if (importContext == ImportContext.BINDING) {
      if (element instanceof JSElementBase && ((JSElementBase)element).isExportedWithDefault()) {
        return true;
      }

      return element instanceof ES6ExportDefaultAssignment;
    }

    if (element instanceof ES6ExportSpecifier && !ES6CreateImportUtil.isAcceptableExportSpecifier((ES6ExportSpecifier)element)) {
      return false;
    }

    return element instanceof JSExportAssignment || (importContext == ImportContext.SPECIFIER ?
                                                     ES6ImportHandler.isExternalModuleExport(element) :
                                                     ES6CreateImportUtil.isAvailableForImport(element, info));
  }

  /**
   * Protected so subclasses can change it. By default it removes TypeScript overload declarations.
   */
  protected @NotNull Collection<JSElement> removeOverloads(@NotNull Collection<? extends JSElement> candidates) {
    return ContainerUtil.filter(candidates, el -> !isOverloadDeclaration(el));
  }

  /**
   * Default-binding contexts skip module names. The cache is built once and then looked up by the
   * lower-cased name.
   */
  private void addExternalModuleNames(@NotNull String name, @NotNull List<JSElement> candidates) {
    if (myPlaceInfo.importContext() == ImportContext.BINDING) return;

    MultiMap<String, JSElement> modules = myAllRegularExternalModules;
    if (modules == null) {
      modules = MultiMap.create();
      PsiElement myContext = myPlaceInfo.getPlace();
      for (TypeScriptModule module : TypeScriptUtil.getAllRegularExternalModules(myContext.getProject(), myContext)) {
        String rawName = module.getExternalModuleText();

        if (rawName == null) continue;

        // Locale.ENGLISH makes lower-casing independent of the default locale. For example,
        // declare module "Foo" is stored under "foo" and matches the name "FOO".
        String moduleName = StringUtil.unquoteString(rawName).toLowerCase(Locale.ENGLISH);
        modules.putValue(moduleName, module);
      }

      myAllRegularExternalModules = modules;
    }

    candidates.addAll(modules.get(name.toLowerCase(Locale.ENGLISH)));
  }

  private static boolean isOverloadDeclaration(@NotNull JSElement element) {
    return element instanceof TypeScriptFunction &&
           ((TypeScriptFunction)element).isOverloadDeclaration();
  }

  /**
   * Reuses import declarations already in the project that import this name from a node_modules
   * package. Only the module name and the type of the earlier import are carried over.
   */
  @NotNull
  private List<JSImportCandidate> getProjectImports(@NotNull String referenceName) {
    final PsiElement node = myPlaceInfo.getPlace();
    Collection<ES6ImportExportDeclarationPart> elements =
      StubIndex.getElements(ES6ImportDeclarationPartIndex.KEY,
                            referenceName, node.getProject(), myProjectImportsScope, ES6ImportExportDeclarationPart.class);

    // An empty index result returns early and never builds the visited set.
    if (elements.size() == 0) return Collections.emptyList();

    SmartList<JSImportCandidate> objects = new SmartList<>();
    Set<Pair<JSImportExportType, String>> visited = new HashSet<>();
    boolean acceptsSpecifiersOnly = this.myPlaceInfo.importContext() == ImportContext.SPECIFIER;
    boolean acceptsDefaultOnly = this.myPlaceInfo.importContext() == ImportContext.BINDING;

    for (ES6ImportExportDeclarationPart part : elements) {
      ES6ImportExportDeclaration declaration = part.getDeclaration();
      boolean isDefault = part instanceof ES6ImportedBinding;
      // A default binding is skipped in SPECIFIER context, and a specifier is skipped in BINDING
      // context. Other contexts accept both.
      if (isDefault ? acceptsSpecifiersOnly : acceptsDefaultOnly) {
        continue;
      }
      JSImportExportType type = isDefault ? ES6ImportPsiUtil.ImportExportType.DEFAULT : ES6ImportPsiUtil.ImportExportType.SPECIFIER;
      // visited holds pairs of import type and module, so two files that both import foo as
      // default from "lib" produce one candidate.
      String text = getModuleNameFromDeclaration(declaration, type, visited);
      if (text == null) continue;
      ContainerUtil.addIfNotNull(objects, createImportCandidateForPart(referenceName, part, type, text));
    }
    return objects;
  }

  @Nullable
  private JSImportCandidate createImportCandidateForPart(@NotNull String referenceName,
                                                         @NotNull ES6ImportExportDeclarationPart element,
                                                         @NotNull JSImportExportType type,
                                                         @NotNull String text) {

    final PsiElement node = myPlaceInfo.getPlace();

    return expandElementAndFilter(element, node)
      .map(jsElement -> new ES6FixedImportCandidate(referenceName, jsElement, node, type, StringUtil.unquoteString(text)) {
        @Override
        public int getPriority() {
          return 3;
        }
      })
      .orElse(null);
  }

  /**
   * Expands the element, keeps only JSElements that are not overload declarations and pass the
   * place filter, and returns any one match, not necessarily the first.
   */
  @NotNull
  private Optional<JSElement> expandElementAndFilter(@NotNull PsiElement toExpand, PsiElement context) {
    return StreamEx.of(ES6PsiUtil.expandElements(context, Collections.singleton(toExpand)))
      .select(JSElement.class)
      .filter(it -> !isOverloadDeclaration(it))
      .filter(myPlaceFilter)
      .findAny();
  }

  /**
   * Returns the module text still quoted. It returns null for a missing clause or text, a type and
   * module pair already seen, a relative path, no resolution, or a first resolved element outside
   * node_modules.
   */
  @Contract("null,_,_->null")
  private static String getModuleNameFromDeclaration(@Nullable ES6ImportExportDeclaration declaration,
                                                     @NotNull JSImportExportType type,
                                                     @NotNull Set<Pair<JSImportExportType, String>> visited) {
    ES6FromClause clause = declaration != null ? declaration.getFromClause() : null;
    if (clause == null) return null;
    String text = clause.getReferenceText();
    if (text == null) return null;
    String unquoted = StringUtil.unquoteString(text);
    // The pair goes into visited before the relative-path test, so relative modules are recorded
    // too and rejected at once later.
    if (!visited.add(Pair.create(type, unquoted)) || JSModuleFileReferenceSet.isRelative(unquoted)) return null;
    Collection<PsiElement> resolvedElements = clause.resolveReferencedElements();
    if (resolvedElements.size() == 0) return null;
    // Only the first resolved element decides whether the module lies in node_modules.
    PsiElement item = ContainerUtil.getFirstItem(resolvedElements);
    VirtualFile file = PsiUtilCore.getVirtualFile(item);
    if (file == null) return null;
    if (!NodeModuleUtil.hasNodeModulesDirInPath(file, null)) return null;
    return text;
  }

  /**
   * For TypeScript, returns the tsconfig directory if the place's file lies strictly below it. In
   * every other case it falls back to the main module root, which may be null.
   */
  @Nullable
  private static VirtualFile getRoot(@NotNull JSImportPlaceInfo placeInfo) {
    PsiElement place = placeInfo.getPlace();
    if (DialectDetector.isTypeScript(place)) {
      final TypeScriptConfig file = TypeScriptConfigUtil.getConfigForPsiFile(place.getContainingFile());
      if (file != null) {
        VirtualFile directory = file.getConfigDirectory();
        if (VfsUtilCore.isAncestor(directory, placeInfo.getFile(), true)) {
          return directory;
        }
      }
    }

    return NodeModuleUtil.getMainModuleRoot(place);
  }

  /**
   * Each call makes a new provider, so the lazy caches are never shared between places.
   */
  public static class MyFactory implements JSImportCandidatesProvider.CandidatesFactory {
    @Override
    @Nullable
    public JSImportCandidatesProvider createProvider(@NotNull JSImportPlaceInfo placeInfo) {
      return new ES6ExportedCandidatesProvider(placeInfo);
    }
  }
}
