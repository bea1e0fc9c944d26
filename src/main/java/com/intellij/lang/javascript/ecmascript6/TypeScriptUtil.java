/*
 * Static TypeScript helpers that a JavaScript/TypeScript plugin shares for resolution, type
 * checking and search scoping. The helpers map reference paths and module names to files and
 * module declarations, using per-file caches and search scopes that hide other packages'
 * node_modules. They walk class and interface hierarchies to find constructors and to list members
 * a class fails to implement. They also shorten qualified type names for display, classify library
 * and declaration file names, and locate the bundled compiler folder. Members hold no shared
 * mutable state except the cached map that findFileByReferencePath attaches to each PsiFile, and
 * most lookups need read access.
 */
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.javascript.JSFunctionWithSubstitutor;
import com.intellij.json.psi.JsonFile;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.psi.JSClassExpression;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSStringUtil;
import com.intellij.lang.javascript.TypeScriptFileType;
import com.intellij.lang.javascript.TypeScriptJSXFileType;
import com.intellij.lang.javascript.frameworks.commonjs.CommonJSUtil;
import com.intellij.lang.javascript.frameworks.modules.JSModulePattern;
import com.intellij.lang.javascript.frameworks.modules.JSPathMappingsUtil;
import com.intellij.lang.javascript.library.JSLibraryUtil;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptArrayType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCallSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptParenthesizedType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeMember;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeOperator;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptUnionOrIntersectionType;
import com.intellij.lang.javascript.psi.ecma6.impl.JSLocalImplicitElementImpl;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.ecmal4.JSSuperExpression;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.JSContextResolver;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSSimpleTypeProcessor;
import com.intellij.lang.javascript.psi.resolve.JSTypeResolveResult;
import com.intellij.lang.javascript.psi.resolve.accessibility.TypeScriptModuleAccessibilityChecker;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.stubs.TypeScriptExternalModuleIndex;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSImportType;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSTypeComparingContextService;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.TypeScriptGenericThisTypeImpl;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeMemberParser;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveType;
import com.intellij.lang.javascript.psi.util.JSClassUtils;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.lang.typescript.resolve.GlobalSearchScopeWithIdFilter;
import com.intellij.lang.typescript.resolve.TypeScriptClassResolver;
import com.intellij.lang.typescript.resolve.TypeScriptGenericTypesEvaluator;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigService;
import com.intellij.lang.typescript.tsconfig.TypeScriptFileImportsResolver;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.search.DelegatingGlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PathUtil;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.IdFilter;
import com.intellij.util.io.URLUtil;

import java.io.File;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({ "SSBasedInspection", "SpellCheckingInspection" })
public final class TypeScriptUtil {
  // Both TypeScript file types, plain and JSX; isTypeScriptFile tests a file against each entry in
  // this order.
  public static final FileType[] TYPESCRIPT_FILE_TYPES_ARRAY = new FileType[] {TypeScriptFileType.INSTANCE, TypeScriptJSXFileType.INSTANCE};
  // List form of the same two file types, built from the array above.
  public static final Collection<FileType> TYPESCRIPT_FILE_TYPES = ContainerUtil.newArrayList(TYPESCRIPT_FILE_TYPES_ARRAY);
  public static final String TYPESCRIPT_FILE_EXTENSION = ".ts";
  public static final String TYPESCRIPT_JSX_FILE_EXTENSION = ".tsx";
  // Source extensions without the declaration suffix, so ".d.ts" is absent here even though it
  // also ends in ".ts".
  public static final String[] TYPESCRIPT_EXTENSIONS_WITHOUT_DTS = new String[]{TYPESCRIPT_FILE_EXTENSION, TYPESCRIPT_JSX_FILE_EXTENSION};
  // Built by concatenation, so its value is ".d.ts"; isDefinitionFile, getLibraryName and the
  // reference-path lookup all rely on this exact suffix.
  public static final String TYPESCRIPT_DECLARATIONS_FILE_EXTENSION = ".d" + TYPESCRIPT_FILE_EXTENSION;
  // Declaration suffix listed ahead of the two plain source suffixes.
  public static final String[] TYPESCRIPT_EXTENSIONS = new String[]{TYPESCRIPT_DECLARATIONS_FILE_EXTENSION, TYPESCRIPT_FILE_EXTENSION, TYPESCRIPT_JSX_FILE_EXTENSION};
  // Prefix that getLibraryName strips, so "lib.es2015.d.ts" yields "es2015".
  public static final String LIB_PREFIX = "lib.";
  public static final String[] TYPESCRIPT_DECLARATIONS_FILE_EXTENSIONS = new String[]{TYPESCRIPT_DECLARATIONS_FILE_EXTENSION};
  // Directory name searched for on the classpath or beside the plugin jar by
  // getTypeScriptCompilerFolderFile.
  public static final String COMPILER_DIRECTORY_NAME = "jsLanguageServicesImpl";
  // Returns the element cast to an interface, or null for any other element, so it can be used as
  // a mapping filter that drops non-interfaces.
  public static final Function<PsiElement, TypeScriptInterface> TYPESCRIPT_INTERFACE_FILTER =
          element -> element instanceof TypeScriptInterface ? (TypeScriptInterface) element : null;

  //directories names of declaration location
  public static final String TYPINGS = "typings";

  // Name constants used when looking for config and declaration folders; EXTERNAL is the folder
  // that getTypeScriptExternalFolderFile appends to the compiler folder.
  public static final String TS_CONFIG = "tsconfig";
  public static final String TYPES = "types";
  public static final String EXTERNAL = "external";

  // Finds the constructors that a construction of the class would call, as functions with
  // substitutors; an empty list means there are none to offer.
  @NotNull
  public static Collection<JSFunctionWithSubstitutor> resolveConstructorFunctions(@NotNull TypeScriptClass clazz, @Nullable PsiElement methodExpression) {
    Set<JSClass> visitedClasses = new HashSet<>();
    Queue<JSClass> classQueue = new ArrayDeque<>();
    // With a call site given, only a new-expression, or an element whose direct parent is one,
    // qualifies; any other call yields an empty list before the hierarchy is searched.
    if (methodExpression != null) {
      PsiElement parent = methodExpression.getParent();
      if (!(methodExpression instanceof JSNewExpression) && !(parent instanceof JSNewExpression)) {
        return ContainerUtil.emptyList();
      }
    }
    // Breadth-first search from the class upward: the nearest class with constructors wins over
    // more distant ancestors.
    classQueue.add(clazz);
    while (!classQueue.isEmpty()) {
      JSClass rawClass = classQueue.poll();
      // Super classes that are not TypeScript classes are skipped, so their constructors are never
      // offered.
      if (!(rawClass instanceof TypeScriptClass)) {
        continue;
      }
      TypeScriptClass currentClass = (TypeScriptClass)rawClass;
      // The visited set stops cyclic or diamond-shaped hierarchies from looping or being processed
      // twice.
      if (!visitedClasses.add(currentClass)) {
        continue;
      }
      TypeScriptFunction[] constructors = currentClass.getConstructors();
      if (constructors.length > 0) {
        return ContainerUtil.map(constructors, JSPsiImplUtils.TO_FUNCTION_WITH_SUBSTITUTOR);
      }
      // A class with no constructor of its own may still have constructors reachable through
      // indirect supers; these take precedence over queuing further parents.
      Collection<JSFunction> indirectConstructors = currentClass.getIndirectSuperConstructors();
      if (!indirectConstructors.isEmpty()) {
        return ContainerUtil.map(indirectConstructors, JSPsiImplUtils.TO_FUNCTION_WITH_SUBSTITUTOR);
      }
      Collections.addAll(classQueue, currentClass.getSuperClasses());
    }
    return ContainerUtil.emptyList();
  }

  // Resolves a reference path against the file's location, memoising each answer in a map cached
  // on the PsiFile.
  @Nullable
  public static VirtualFile findFileByReferencePath(@NotNull PsiFile file, @NotNull String referencePath) {
    // The cached map is dropped when the file changes or the VFS structure changes, so answers
    // made stale by new or removed files are not reused.
    ConcurrentMap<String, Object> refPathToVirtualFile = CachedValuesManager.getCachedValue(file, () -> {
      ConcurrentMap<String, Object> result = new ConcurrentHashMap<>();
      return CachedValueProvider.Result.create(result, file, VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS);
    });
    Object value = refPathToVirtualFile.get(referencePath);
    if (value == null) {
      VirtualFile result = calcFileByReferencePath(file.getProject(), file.getVirtualFile(), referencePath);
      // A miss is stored as the ObjectUtils.NULL sentinel rather than null, because a concurrent
      // map cannot hold null and the failed lookup should still be remembered.
      refPathToVirtualFile.put(referencePath, result == null ? ObjectUtils.NULL : result);
      return result;
    }
    // A present entry is either a VirtualFile or the sentinel; getValue turns the sentinel back
    // into null.
    return getValue(value);
  }

  @Nullable
  private static VirtualFile getValue(@NotNull Object object) {
    if (object instanceof VirtualFile) return (VirtualFile)object;
    return null;
  }

  @Nullable
  public static VirtualFile calcFileByReferencePath(Project project, @Nullable VirtualFile virtualFile, @NotNull String referencePath) {
    if (virtualFile == null) return null;
    VirtualFile result = null;
    // Backslashes are turned into forward slashes so Windows-style paths work with
    // findFileByRelativePath.
    referencePath = referencePath.replace('\\', '/');
    VirtualFile dir = virtualFile.getParent();
    // Paths starting with "." are resolved only against the referring file's directory, with no
    // upward search.
    if (referencePath.startsWith(".")) {
      if (dir != null) {
        result = getFileByRelativePath(referencePath, dir);
      }
      return result;
    }

    // Non-relative paths are searched upward from the file's directory, bounded by the content
    // root that contains the file.
    VirtualFile contentRootForFile = ProjectRootManager.getInstance(project).getFileIndex().getContentRootForFile(virtualFile, true);
    return findForContentRoot(referencePath, contentRootForFile, dir);
  }

  // Walks from startFrom towards the file-system root, trying the reference path in each
  // directory; the first hit wins.
  @Nullable
  private static VirtualFile findForContentRoot(@NotNull String referencePath,
                                                @Nullable VirtualFile contentRoot,
                                                @Nullable VirtualFile startFrom) {

    VirtualFile imported = null;
    // The parent of the content root is the last directory searched. For a file in /p/src/a with
    // content root /p and path "lib/y", the walk tries /p/src/a, /p/src and /p, then the parent of
    // /p, and stops. Without a directory content root the walk continues to the top of the file
    // system.
    VirtualFile contentRootParent = contentRoot != null && contentRoot.isDirectory() ? contentRoot.getParent() : null;
    for (; imported == null && startFrom != null; startFrom = startFrom.getParent()) {
      // Allows a long upward walk to be cancelled by the progress manager.
      ProgressManager.checkCanceled();
      imported = getFileByRelativePath(referencePath, startFrom);
      if (imported != null) return imported;
      if (contentRootParent != null && startFrom.equals(contentRootParent)) break;
    }

    return imported;
  }

  // Tries file names in a fixed order and returns the first match, or null.
  private static VirtualFile getFileByRelativePath(@NotNull String referencePath, VirtualFile currentParent) {
    // For a ".js" reference the extension is removed first, so TypeScript sources with the same
    // base name are preferred to the JavaScript file.
    boolean isJs = TypeScriptFileImportsResolver.hasJsExtension(referencePath);
    String original = referencePath;
    VirtualFile imported = null;
    if (isJs) {
      referencePath = FileUtil.getNameWithoutExtension(referencePath);
    }
    else {
      // A non-JS path is first tried exactly as written.
      imported = currentParent.findFileByRelativePath(referencePath);
    }
    // A directory does not count as a match, so a folder named like the module falls through to
    // the extension probes.
    if (imported == null || imported.isDirectory()) {
      // Probe order is ".ts", then ".d.ts", then ".tsx"; the first file found stops the search.
      imported = currentParent.findFileByRelativePath(referencePath + TYPESCRIPT_FILE_EXTENSION);
    }
    if (imported == null) {
      //noinspection SSBasedInspection
      imported = currentParent.findFileByRelativePath(referencePath + TypeScriptUtil.TYPESCRIPT_DECLARATIONS_FILE_EXTENSION);
    }
    if (imported == null) {
      imported = currentParent.findFileByRelativePath(referencePath + TypeScriptUtil.TYPESCRIPT_JSX_FILE_EXTENSION);
    }
    // Only when no TypeScript variant exists is the original ".js" path itself used.
    if (imported == null && isJs) {
      imported = currentParent.findFileByRelativePath(original);
    }
    return imported;
  }

  // Looks up ambient external module declarations whose name matches the given module text, as
  // seen from refFile.
  public static ResolveResult @NotNull [] findExternalModule(@NotNull PsiFile refFile, @NotNull String unquotedEscapedModuleText) {
    ApplicationManager.getApplication().assertReadAccessAllowed();

    // The escaped text is unescaped, wrapped in double quotes and unified through CommonJSUtil, so
    // the lookup key has the same form as indexed module names, such as an escaped quote written
    // as a plain quote.
    String quoted = StringUtil.wrapWithDoubleQuote(JSStringUtil.unescapeStringLiteralValue(unquotedEscapedModuleText));
    String unifiedName = CommonJSUtil.unifyModuleName(quoted);

    // Search is limited to refFile's resolve scope, minus node_modules folders of other packages.
    GlobalSearchScope scope = createScopeWithFilterByNodeModules(refFile, refFile);
    Collection<JSQualifiedNamedElement> modules =
      TypeScriptClassResolver.getInstance().findGlobalElementsByQName(refFile.getProject(), unifiedName, scope);

    if (!modules.isEmpty()) {
      List<ResolveResult> result = new ArrayList<>();
      for (JSNamedElement module : modules) {
        // Augmentations only add members to modules declared elsewhere, so they are left out; if
        // every match is one, the result is empty.
        if (module instanceof TypeScriptModule && !((TypeScriptModule)module).isAugmentation()) {
          result.add(new JSResolveResult(module));
        }
      }
      if (!ContainerUtil.isEmpty(result)) {
        return result.toArray(ResolveResult.EMPTY_ARRAY);
      }
    }

    return ResolveResult.EMPTY_ARRAY;
  }

  // Resolves a module name against wildcard module declarations and returns every declaration of
  // the pattern that JSPathMappingsUtil ranks best.
  public static ResolveResult[] findPatternBasedExternalModule(@NotNull PsiFile refFile,
                                                               @NotNull String unquotedEscapedModuleName,
                                                               @NotNull Project project) {
    ApplicationManager.getApplication().assertReadAccessAllowed();

    String unquotedModuleName = JSStringUtil.unescapeStringLiteralValue(unquotedEscapedModuleName);
    Collection<TypeScriptModule> patternExternalModules = getAllPatternExternalModules(project, refFile);
    // Each pattern module's declared text is unquoted and turned into a JSModulePattern, one per
    // module and in the same order.
    List<JSModulePattern> patterns = ContainerUtil.map(patternExternalModules,
                                                       module -> JSPathMappingsUtil.createPatternForString(StringUtil
                                                                                                             .unquoteString(module.getExternalModuleText()), false));
    Pair<JSModulePattern, String> path = JSPathMappingsUtil.findMaxElementByPaths(unquotedModuleName, patterns);
    // The pair may be null or carry no pattern when nothing matches; both cases give an empty
    // result.
    if (path != null && path.getFirst() != null) {
      final Collection<ResolveResult> resultPatternModules = new ArrayList<>();
      // The winning pattern is quoted again so it can be compared with the quoted text stored on
      // each module.
      String pattern = StringUtil.wrapWithDoubleQuote(path.getFirst().getPattern());
      // Several modules can declare the same pattern, and all of them are returned.
      for (TypeScriptModule module : patternExternalModules) {
        if (pattern.equals(module.getExternalModuleText())) {
          resultPatternModules.add(new JSResolveResult(module));
        }
      }
      return resultPatternModules.toArray(ResolveResult.EMPTY_ARRAY);
    }
    else {
      return ResolveResult.EMPTY_ARRAY;
    }
  }

  // Reads modules stored under stub-index key "reg", limited to owner's resolve scope with foreign
  // node_modules filtered out.
  public static Collection<TypeScriptModule> getAllRegularExternalModules(Project project, @NotNull PsiElement owner) {
    return StubIndex.getElements(TypeScriptExternalModuleIndex.KEY, "reg", project,
                                 createScopeWithFilterByNodeModules(owner, owner), TypeScriptModule.class);
  }

  @NotNull
  public static GlobalSearchScope createScopeWithFilterByNodeModules(@NotNull PsiElement context,
                                                                     @NotNull PsiElement excludeNodeModules) {

    // Starts from the context's resolve scope and narrows it with the node_modules filter; both
    // arguments name the same element at the callers in this class.
    return createFilterByNodeModuleScope(JSResolveUtil.getResolveScope(context), excludeNodeModules);
  }

  // Same lookup as getAllRegularExternalModules but under the key "pat";
  // findPatternBasedExternalModule consumes this.
  public static Collection<TypeScriptModule> getAllPatternExternalModules(Project project, @NotNull PsiElement owner) {
    return StubIndex.getElements(TypeScriptExternalModuleIndex.KEY, "pat", project,
                                 createScopeWithFilterByNodeModules(owner, owner), TypeScriptModule.class);
  }

  // Finds modules under the key "aug" in a scope chosen by the kind of element the search starts
  // from.
  public static Collection<TypeScriptModule> getAllAugmentationModules(@NotNull Project project, @NotNull PsiElement scopeElement) {
    GlobalSearchScope aug = buildScopeByElement(scopeElement);
    // When the scope carries an IdFilter it is handed to the stub index as well, so files outside
    // the filter can be skipped during the index lookup.
    final IdFilter filter = aug instanceof GlobalSearchScopeWithIdFilter ? ((GlobalSearchScopeWithIdFilter)aug).getFilter() : null;

    return StubIndex.getElements(TypeScriptExternalModuleIndex.KEY, "aug", project, aug, filter, TypeScriptModule.class);
  }

  // Picks the search scope from the element: empty without a virtual file, a package scope for
  // package.json, a config scope for any other JSON file, and an id-filtered resolve scope
  // otherwise.
  @NotNull
  private static GlobalSearchScope buildScopeByElement(@NotNull PsiElement scopeElement) {
    VirtualFile file = PsiUtilCore.getVirtualFile(scopeElement);
    if (file == null) {
      return GlobalSearchScope.EMPTY_SCOPE;
    }

    if (scopeElement instanceof JsonFile) {
      String name = ((JsonFile)scopeElement).getName();
      if ("package.json".equals(name)) {
        return createPackageJsonScope(file);
      } else {
        return createConfigScope(scopeElement.getProject(), file);
      }
    }
    else {
      return createPsiElementScope(scopeElement, file);
    }
  }
  @Nullable
  public static VirtualFile getPackageJsonOutsideNodeModules(VirtualFile virtualFile) {
    VirtualFile startFile = JSLibraryUtil.findAncestorLibraryDir(virtualFile, "node_modules");
    if (startFile == null) {
        startFile = virtualFile;
    }

    return JSLibraryUtil.findConfigFile(startFile, "package.json");
  }

  @NotNull
  private static GlobalSearchScope createPsiElementScope(@NotNull PsiElement scopeElement, @NotNull VirtualFile file) {
    TypeScriptConfigService.IntPredicate predicate = TypeScriptConfigService.Provider.get(scopeElement.getProject()).getFilterId(file);
    return new GlobalSearchScopeWithIdFilter(JSResolveUtil.getResolveScope(scopeElement), predicate);
  }

  @NotNull
  private static GlobalSearchScope createConfigScope(@NotNull Project project, @NotNull VirtualFile configFile) {
    TypeScriptConfigService service = TypeScriptConfigService.Provider.get(project);
    TypeScriptConfig config = service.parseConfigFile(configFile);
    if (config != null) {
      return service.createConfigScope(config);
    }

    return GlobalSearchScope.EMPTY_SCOPE;
  }

  // Scope for one package: the files below its directory plus files of any enclosing package.
  private static GlobalSearchScope createPackageJsonScope(@NotNull VirtualFile packageJson) {
    VirtualFile topDirectory = packageJson.getParent();
    if (topDirectory == null) {
      return GlobalSearchScope.EMPTY_SCOPE;
    }

    return new GlobalSearchScope() {
      @Override
      public boolean contains(@NotNull VirtualFile file) {
        // Files strictly below the package.json directory are always in scope.
        if (VfsUtilCore.isAncestor(topDirectory, file, true)) return true;

        // Other files are in scope when their own package root is the package directory or one of
        // its ancestors; for package /p/sub, a file owned by /p/package.json is included while one
        // owned by /q/package.json is not.
        VirtualFile currentFilePackageJson = getPackageJsonOutsideNodeModules(file);
        if (currentFilePackageJson != null) {
          VirtualFile currentRoot = currentFilePackageJson.getParent();
          return VfsUtilCore.isAncestor(currentRoot, topDirectory, false);
        }

        return false;
      }

      @Override
      public boolean isSearchInModuleContent(@NotNull Module aModule) {
        // Both module content and libraries are searched; files are kept or dropped only by
        // contains above.
        return true;
      }

      @Override
      public boolean isSearchInLibraries() {
        return true;
      }
    };
  }

  @NotNull
  public static Collection<JSClass> getNonStrictParents(@NotNull JSClass clazz, boolean includeInterfaces) {
    Collection<JSClass> result = new ArrayList<>();
    JSClassUtils.processClassesInHierarchy(clazz, includeInterfaces, (aClass, typeSubstitutor, fromImplements) -> {
      result.add(aClass);
      return true;
    });
    return result;
  }

  @Contract("null->null")
  public static String convertToExternalModuleText(@Nullable String unifiedModuleName) {
    if (unifiedModuleName == null) return null;

    if (unifiedModuleName.startsWith("module:")) {
      String sub = unifiedModuleName.substring("module:".length());
      return JSStringUtil.isDoubleQuotedString(sub) ? sub : StringUtil.wrapWithDoubleQuote(sub);
    }

    return null;
  }

  // Resolves a type name in context and adds the resulting classes to resultCollection, following
  // simple aliases to the classes they name.
  public static void resolveNameToClassesOverAliases(@Nullable String name, @NotNull PsiElement context, @NotNull Collection<JSClass> resultCollection, Collection<JSClass> visitedAliases) {
    // A null or empty name resolves to nothing, so the collection is left unchanged.
    if (StringUtil.isEmpty(name)) {
      return;
    }
    JSTypeResolveResult result = TypeScriptImportHandler.getInstance().resolveTypeName(name, context);
    for (PsiElement element : result.getElements()) {
      if (element instanceof JSClass) {
        // Aliases are JSClass instances too, so they are routed to resolveAliasToClass instead of
        // being added directly.
        if (element instanceof TypeScriptTypeAlias) {
          resolveAliasToClass((TypeScriptTypeAlias)element, resultCollection, visitedAliases);
        } else {
          resultCollection.add((JSClass)element);
        }
      }
    }
  }

  // Follows an alias to its target through resolveNameToClassesOverAliases; the two methods
  // recurse into each other until a non-alias is reached.
  public static void resolveAliasToClass(@NotNull TypeScriptTypeAlias alias,
                                           @NotNull Collection<JSClass> resultCollection,
                                           @Nullable Collection<JSClass> visitedAliases) {
    JSTypeDeclaration declaration = alias.getTypeDeclaration();
    // Only an alias to a plain named type without type arguments is followed; an alias to a
    // generic instance, union or other form is added to the result as itself.
    if (declaration instanceof TypeScriptSingleType && !hasTypeArguments((TypeScriptSingleType)declaration)) {
      if (visitedAliases == null) {
        visitedAliases = new HashSet<>();
      }
      // A repeat visit ends the chain, so cycles such as type A = B; type B = A terminate without
      // adding anything.
      if (!visitedAliases.add(alias)) {
        return;
      }
      TypeScriptSingleType singleType = (TypeScriptSingleType)declaration;
      resolveNameToClassesOverAliases(singleType.getQualifiedTypeName(), alias, resultCollection, visitedAliases);
    } else {
      resultCollection.add(alias);
    }
  }

  private static boolean hasTypeArguments(@NotNull TypeScriptSingleType singleType) {
    return singleType.getTypeArguments().length > 0;
  }

  @NotNull
  public static Iterable<JSNamedElement> getNamedMembers(@NotNull JSClass aClass) {
    Iterable<? extends JSElement> members = aClass.getMembers();
    List<JSNamedElement> namedElements = new ArrayList<>();
    for (JSElement member : members) {
      if (member instanceof JSNamedElement) {
        namedElements.add((JSNamedElement)member);
      }
    }
    return namedElements;
  }

  @NotNull
  public static JSType applyGenericsToType(@NotNull JSType typeInParentClass, @Nullable JSClass surroundClass, @Nullable JSClass parentClass) {
    // Outside TypeScript, or when either class is missing, the type is returned unchanged.
    if (parentClass != null && surroundClass != null && DialectDetector.isTypeScript(surroundClass)) {
      return TypeScriptGenericTypesEvaluator.processClassWithGenericArguments(surroundClass, ContainerUtil.emptyList(), parentClass, typeInParentClass);
    }
    else {
      return typeInParentClass;
    }
  }

  @NotNull
  public static String buildParameterTypeListStringWithApplyingGenerics(TypeScriptFunction function, @Nullable PsiElement surroundClass) {
    JSClass classOfContext = JSResolveUtil.getClassOfContext(function);
    // Functions outside a class, functions without a type parameter list, and an empty join all
    // give the empty string.
    if (classOfContext != null) {
      TypeScriptTypeParameterList list = function.getTypeParameterList();
      if (list != null) {
        // Each parameter is turned into its declaration type and printed in CODE format; entries
        // are joined with ", ", giving text such as "<T, U>".
        String join = StringUtil.join(list.getTypeParameters(), parameter -> {
          JSType jsType = TypeScriptGenericTypesEvaluator.buildGenericParameterDeclaration(parameter);
          if (surroundClass instanceof JSClass) {
            jsType = applyGenericsToType(jsType, (JSClass)surroundClass, classOfContext);
          }
          return jsType.getTypeText(JSType.TypeTextFormat.CODE);
        }, ", ");

        return StringUtil.isEmpty(join) ? "" : "<" + join + ">";
      }
    }

    return "";
  }

  @NotNull
  public static Map<TypeScriptMemberInfo, JSClass> getUnimplementedMembers(@NotNull JSClass jsClass, boolean includeOptional) {
    Map<TypeScriptMemberInfo, JSClass> infos = getMemberInfos(jsClass, includeOptional);
    if (infos.isEmpty()) {
      return new LinkedHashMap<>();
    }

    Map<TypeScriptMemberInfo, JSClass> result = new LinkedHashMap<>();

    infos.forEach((cur, curClass) -> {
      if (cur.getKind() == TypeScriptMemberInfo.Kind.UNIMPLEMENTED) result.put(cur, curClass);
    });

    return result;
  }

  @NotNull
  public static Map<TypeScriptMemberInfo, JSClass> getMemberInfos(@NotNull JSClass jsClass, boolean includeOptional) {
    Collection<JSClass> implementedInterfaces = new ArrayList<>();
    final Map<JSClass, JSTypeSubstitutor> typeSubstitutors = new HashMap<>();
    // The walk includes interfaces; the class itself is excluded, and when includeOptional is
    // false a parent is checked only when reached via implements or when it is abstract.
    JSClassUtils.processClassesInHierarchy(jsClass, true, (aClass, typeSubstitutor, fromImplements) -> {
      if (includeOptional || fromImplements || TypeScriptPsiUtil.isAbstractElement(aClass)) {
        if (aClass != jsClass) {
          implementedInterfaces.add(aClass);
        }
      }
      // Substitutors are recorded for every visited class, even ones not checked, because
      // getImplementedMembers looks them up by parent class.
      typeSubstitutors.put(aClass, typeSubstitutor);
      return true;
    });
    // One type source for the class is shared by every this-type replacement below.
    final JSTypeSource source = JSTypeSourceFactory.createTypeSource(jsClass, DialectDetector.isTypeScript(jsClass));
    Map<TypeScriptMemberInfo, JSClass> membersToImplement = new LinkedHashMap<>();
    for (JSClass implementedInterface : implementedInterfaces) {
      fillUnimplementedInterfaceMembers(jsClass, implementedInterface, membersToImplement, typeSubstitutors, source, includeOptional);
    }
    return membersToImplement;
  }

  // Adds to membersToImplement every member of one parent that the class lacks or implements
  // incompatibly.
  private static void fillUnimplementedInterfaceMembers(@NotNull JSClass jsClass,
                                                        @NotNull JSClass implementedInterface,
                                                        @NotNull Map<TypeScriptMemberInfo, JSClass> membersToImplement,
                                                        @NotNull Map<JSClass, JSTypeSubstitutor> typeSubstitutors,
                                                        @NotNull JSTypeSource source,
                                                        boolean includeOptional) {
    List<TypeScriptMemberInfo> implementedMembers = getImplementedMembers(jsClass, implementedInterface, typeSubstitutors);
    if (implementedMembers.isEmpty()) {
      return;
    }

    // Record type of the class, to check parent members against.
    JSRecordType classType = TypeScriptTypeParser.buildTypeFromClass(jsClass, false, true, TypeScriptPsiUtil.isAbstractElement(jsClass), false);
    // Polymorphic this inside the class type is bound to the class itself, so this-typed members
    // compare against the concrete class.
    classType = (JSRecordType)classType.transformTypeHierarchy((type) -> replaceThisType(type, jsClass, source));

    // Built lazily, at most once per call, and only when a member fails against the class.
    JSRecordType objectType = null;

    for (TypeScriptMemberInfo implementedMember : implementedMembers) {
      boolean memberIsAlreadyAdded = false;

      // A member equivalent to one already reported from an earlier parent is skipped, so a member
      // declared in two interfaces appears once.
      for (TypeScriptMemberInfo member : membersToImplement.keySet()) {
        if (member.getMember() != null && member.getMember().isEquivalentTo(implementedMember.getMember(), null, true)) {
          memberIsAlreadyAdded = true;
          break;
        }
      }

      if (!memberIsAlreadyAdded) {
        // With includeOptional set, optional properties are treated as required, so a missing
        // optional member is also reported.
        JSRecordType.TypeMember typeMember =
          includeOptional ? overrideOptionalFlagForTypeMember(implementedMember.getMember()) : implementedMember.getMember();

        typeMember = typeMember == null ? null : typeMember.copyTypeHierarchy((type) -> replaceThisType(type, jsClass, source));

        ProcessingContext context = JSTypeComparingContextService.createProcessingContextWithCallEnvironment(jsClass);
        // Returns null when the class satisfies the member; otherwise a kind saying why not.
        TypeScriptMemberInfo.Kind implementationError = getImplementationError(typeMember, classType, context);

        if (implementationError != null) {
          if (objectType == null) {
            // Members of every Object class found are merged into one record; with none found, an
            // empty record is used, so only the class check decides.
            List<JSClass> objectClasses = TypeScriptClassResolver.getInstance().findObjectClasses(jsClass);
            for (JSClass objectClass : objectClasses) {
              JSRecordType currentObjectType = TypeScriptTypeParser.buildTypeFromClass(objectClass, false, false, false, false);
              if (objectType == null) {
                objectType = currentObjectType;
              }
              else {
                List<JSRecordType.TypeMember> objectTypeMembers = ContainerUtil.concat(objectType.getTypeMembers(), currentObjectType.getTypeMembers());
                objectType = new JSRecordTypeImpl(objectType.getSource(), objectTypeMembers);
              }
            }

            if (objectType == null) objectType = new JSRecordTypeImpl(source, Collections.emptyList());
          }

          TypeScriptMemberInfo.Kind errorForObjectMember = getImplementationError(typeMember, objectType, context);
          // A member the class lacks but Object supplies, such as toString, is not reported.
          if (errorForObjectMember != null) {
            // INCOMPATIBLE from either check wins; otherwise the info keeps the kind it was
            // created with.
            if (implementationError == TypeScriptMemberInfo.Kind.INCOMPATIBLE || errorForObjectMember ==
                                                                                 TypeScriptMemberInfo.Kind.INCOMPATIBLE) {
              implementedMember = TypeScriptMemberInfo.create(implementedMember.getMember(), implementedMember.getElement(),
                                                              TypeScriptMemberInfo.Kind.INCOMPATIBLE);
            }
            membersToImplement.put(implementedMember, implementedInterface);
          }
        }
      }
    }
  }

  @Nullable
  private static TypeScriptMemberInfo.Kind getImplementationError(@Nullable JSRecordType.TypeMember baseMember,
                                                                  @NotNull JSRecordType inheritedClassType,
                                                                  @NotNull ProcessingContext context) {
    if (baseMember instanceof JSRecordType.PropertySignature) {
      JSRecordType.PropertySignature inheritedSignature = inheritedClassType.findPropertySignature(((JSRecordType.PropertySignature)baseMember).getMemberName());
      boolean isBaseOptional = ((JSRecordType.PropertySignature)baseMember).isOptional();
      // A missing property is an error only when the base property is required.
      if (inheritedSignature == null) {
        return isBaseOptional ? null : TypeScriptMemberInfo.Kind.UNIMPLEMENTED;
      } else if (inheritedSignature.isOptional() && !isInitializedParameterProperty(inheritedSignature) && !isBaseOptional) {
        return TypeScriptMemberInfo.Kind.INCOMPATIBLE;
      }

      JSType type = ((JSRecordType.PropertySignature)baseMember).getJSType();
      // Without a declared base type there is nothing to compare, so the member counts as
      // implemented.
      if (type == null) return null;

      // Compatible when the class's property type can be assigned to the base property's type
      // under the given context.
      return type.isDirectlyAssignableType(inheritedSignature.getJSType(), context) ? null : TypeScriptMemberInfo.Kind.INCOMPATIBLE;
    } else if (baseMember instanceof JSRecordType.IndexSignature) {
      // Index signatures are matched by kind, for example string or number keys, then compared by
      // member type.
      JSRecordType.IndexSignature inheritedIndexer = inheritedClassType.findIndexer(((JSRecordType.IndexSignature)baseMember).getIndexSignatureKind());
      if (inheritedIndexer == null) return TypeScriptMemberInfo.Kind.UNIMPLEMENTED;

      return ((JSRecordType.IndexSignature)baseMember).getMemberType().isDirectlyAssignableType(inheritedIndexer.getMemberType(), context) ? null : TypeScriptMemberInfo.Kind.INCOMPATIBLE;
    }

    // Any other member kind, and a null member, is reported as UNIMPLEMENTED.
    return TypeScriptMemberInfo.Kind.UNIMPLEMENTED;
  }

  // True only for a constructor parameter declared as a field, such as public x = 1, whose
  // initializer is present.
  private static boolean isInitializedParameterProperty(@NotNull JSRecordType.PropertySignature signature) {
    PsiElement element = signature.getMemberSource().getSingleElement();
    if (element instanceof JSParameter && TypeScriptPsiUtil.isFieldParameter((JSParameter)element)) {
      return ((JSParameter)element).getInitializerOrStub() != null;
    }

    return false;
  }

  @NotNull
  private static List<TypeScriptMemberInfo> getImplementedMembers(@NotNull JSClass jsClass,
                                                                  @NotNull JSClass implementedInterface,
                                                                  @NotNull Map<JSClass, JSTypeSubstitutor> typeSubstitutors) {
    List<TypeScriptMemberInfo> implementedMembers = new ArrayList<>();
    if (implementedInterface instanceof TypeScriptInterface) {
      TypeScriptObjectType body = ((TypeScriptInterface)implementedInterface).getBody();
      // An interface without a body contributes no members.
      if (body == null) return implementedMembers;

      for (TypeScriptTypeMember typeMember : body.getTypeMembers()) {
        JSRecordType.TypeMember interfaceTypeMember = TypeScriptTypeMemberParser.buildTypeMember(typeMember);
        if (interfaceTypeMember != null) {
          implementedMembers.add(TypeScriptMemberInfo.create(interfaceTypeMember, typeMember));
        }
      }
    } else if (implementedInterface instanceof TypeScriptClass) {
      JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(implementedInterface, true);

      for (JSNamedElement classMember : getNamedMembers(implementedInterface)) {
        // Class members are built with the substitutor recorded during the hierarchy walk, so
        // generic members use the extending class's type arguments.
        JSRecordType.TypeMember member = TypeScriptTypeMemberParser.buildTypeMemberFromElement(implementedInterface, classMember, false, typeSource, typeSubstitutors.get(implementedInterface));
        if (member != null) {
          implementedMembers.add(TypeScriptMemberInfo.create(member, classMember));
        }
      }
    } else if (implementedInterface instanceof TypeScriptTypeAlias) {
      JSType typeDeclaration = ((TypeScriptTypeAlias)implementedInterface).getParsedTypeDeclaration();
      if (typeDeclaration != null) {
        // Type parameters of the alias are replaced with the arguments the class gives when
        // extending it.
        if (JSTypeUtils.hasForeignGenericParameter(typeDeclaration)) {
          JSTypeSubstitutor substitutor = TypeScriptGenericTypesEvaluator.getTypeSubstitutorForExtendClass(jsClass, implementedInterface);
          typeDeclaration = JSTypeUtils.applyGenericArguments(typeDeclaration, substitutor);
        }
        JSRecordType recordType = typeDeclaration.asRecordType();
        for (JSRecordType.TypeMember member : recordType.getTypeMembers()) {
          // Only property signatures are taken from an alias; each is paired with a local implicit
          // element named after the property, giving the member a source element inside the alias.
          if (member instanceof JSRecordType.PropertySignature) {
            String name = ((JSRecordType.PropertySignature)member).getMemberName();
            JSType type = ((JSRecordType.PropertySignature)member).getJSType();
            implementedMembers.add(TypeScriptMemberInfo.create(member, new JSLocalImplicitElementImpl(name, type, implementedInterface, JSImplicitElement.Type.Property)));
          }
        }
      }
    }

    return implementedMembers;
  }

  // Rebinds a polymorphic this type to jsClass; any other type is returned unchanged.
  private static JSType replaceThisType(JSType type, JSClass jsClass, JSTypeSource source) {
    if (type instanceof TypeScriptGenericThisTypeImpl) {
      String name = jsClass.getQualifiedName();
      // A named class is referenced by its qualified name, while an anonymous class expression
      // gets its structural record type.
      if (name != null) {
        return new TypeScriptGenericThisTypeImpl(type.getSource(),
                                                 JSNamedTypeFactory.createType(name, source, JSTypeContext.INSTANCE));
      } else if (jsClass instanceof JSClassExpression) {
        return new TypeScriptGenericThisTypeImpl(type.getSource(), TypeScriptTypeParser.buildTypeFromClass(jsClass, false));
      }
    }
    return type;
  }

  @NotNull
  private static JSRecordType.TypeMember overrideOptionalFlagForTypeMember(JSRecordType.TypeMember member) {
    if (member instanceof JSRecordType.PropertySignature) {
      JSRecordType.PropertySignature propertySignature = (JSRecordType.PropertySignature)member;
      if (propertySignature.isOptional()) {
        return new JSRecordTypeImpl.PropertySignatureImpl(propertySignature.getMemberName(),
                                                          propertySignature.getJSType(),
                                                          false,
                                                          propertySignature.isConst(),
                                                          propertySignature.getMemberSource());
      }
    }
    return member;
  }

  public static boolean isTypeScriptMethod(PsiElement element) {
    // Call signatures are functions too but are not counted as methods.
    return element instanceof JSFunction && !(element instanceof TypeScriptCallSignature);
  }

  public static boolean isTypeScriptProperty(PsiElement element) {
    // Property signatures and variables count as properties; functions do not.
    return element instanceof TypeScriptPropertySignature || element instanceof JSVariable;
  }

  @NotNull
  public static String getShortestTypeNameInContext(@NotNull String name, @NotNull PsiElement context) {
    JSType type = JSNamedType.createType(name, JSTypeSourceFactory.createTypeSource(context), JSContext.INSTANCE);
    return getShortestTypeNameInContext(type, context);
  }

  @NotNull
  public static String getShortestTypeNameInContext(@NotNull JSType type, @Nullable PsiElement context) {
    // The type is reduced to its valuable part and composites are optimised before the check.
    type = JSCompositeTypeImpl.optimizeTypeIfComposite(JSTypeUtils.getValuableType(type));
    // Only non-primitive named types with a context are shortened; everything else is printed in
    // CODE format.
    if (type instanceof JSNamedType && context != null && !(type instanceof JSPrimitiveType)) {
      String text = type.getResolvedTypeText();
      return getShortestTypeNameInContextForQualifiedName(context, text);
    }
    else {
      return type.getTypeText(JSType.TypeTextFormat.CODE);
    }
  }

  @NotNull
  public static String getShortestTypeNameInContextForQualifiedName(@NotNull PsiElement context, @NotNull String startQName) {
    JSQualifiedName name = JSQualifiedNameImpl.fromQualifiedName(startQName);
    // A single-segment name has nothing to shorten and is returned unchanged.
    if (name.getParent() == null) return startQName;

    JSQualifiedName current = name;
    String result = null, qName = null;
    boolean hasNonIdentifiers = false;
    // Grows the candidate from the rightmost segment leftwards until it resolves to the full name.
    // For "A.C" it tries "C" first; if "C" resolves to "A.C" in context, "C" is returned,
    // otherwise "A.C" is tried.
    while (current != null && (StringUtil.isEmpty(result) || !StringUtil.equals(startQName, result))) {
      String currentName = current.getName();
      // A segment with the "module:" prefix marks an ambient external module, and the suffix
      // cannot be extended past it.
      if (hasAmbientExternalModuleInQName(currentName)) break;
      if (qName == null) {
        qName = currentName;
      }
      else {
        if (StringUtil.isJavaIdentifier(qName)) {
          qName = currentName + "." + qName;
        }
        else {
          hasNonIdentifiers = true;
          qName = currentName + "[\"" + qName + "\"]";
        }
      }
      result = TypeScriptImportHandler.getInstance().getQualifiedNameResolvedType(qName, context);
      current = current.getParent();
    }

    // The candidate is used when it resolved to the full name, or when bracket syntax was used and
    // resolution gave any result.
    return result != null && (StringUtil.equals(startQName, result) || hasNonIdentifiers) ? qName : startQName;
  }

  public static boolean hasAmbientExternalModuleInQName(@Nullable String value) {
    return value != null && value.startsWith("module:");
  }

  @NotNull
  public static JSType getBaseTypeOfEnumLiteralType(@NotNull JSResolvableType type) {
    String text = type.getResolvedTypeText();
    JSQualifiedNameImpl name = JSQualifiedNameImpl.fromQualifiedName(text);
    JSQualifiedName parent = name.getParent();
    if (parent != null) {
      String qualifiedName = parent.getQualifiedName();
      return JSNamedType.createType(qualifiedName, type.getSource(), JSTypeContext.INSTANCE);
    }
    return type;
  }

  @NotNull
  public static File getTypeScriptExternalFolderFile() {
    return new File(getTypeScriptCompilerFolderFile(), EXTERNAL);
  }

  @NotNull
  public static File getTypeScriptCompilerFolderFile() throws RuntimeException {
    try {
      final String jarPath = PathUtil.getJarPathForClass(TypeScriptUtil.class);
      // A path not ending in ".jar" means the classes are loaded from a directory, so the folder
      // is looked up as a classpath resource.
      if (!jarPath.endsWith(".jar")) {
        // Unpacked plugin
        URL resource = TypeScriptUtil.class.getClassLoader().getResource(COMPILER_DIRECTORY_NAME);
        if (resource == null) {
          throw new RuntimeException("Cannot find file compiler implementation");
        }
        // The resource URL path is percent-decoded before use as a file path, so characters such
        // as spaces are restored.
        return new File(URLUtil.decode(resource.getPath()));
      }
      else {
        // Jar-packed plugin
        File file = new File(jarPath);
        if (!file.isFile()) {
          throw new RuntimeException("jar file cannot be null");
        }
        // Two levels above the jar, for example from plugin/lib/x.jar to plugin, is taken as the
        // plugin's base directory.
        File pluginBaseDir = file.getParentFile().getParentFile();
        return new File(pluginBaseDir, COMPILER_DIRECTORY_NAME);
      }
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  public static boolean resolveIsStrict(@NotNull JSReferenceExpression node) {
    // A reference is strict when its qualifier is strict.
    return isStrictResolveQualifier(node.getQualifier());
  }

  public static boolean isStrictResolveQualifier(@Nullable JSExpression qualifier) {
    // No qualifier, this inside a class, and super inside a class all count as strict.
    if (isValidThisQualifier(qualifier) || isValidSuperQualifier(qualifier) || qualifier == null) return true;
    if (qualifier instanceof JSReferenceExpression) {
      ResolveResult[] results = ((JSReferenceExpression)qualifier).multiResolve(false);
      for (ResolveResult result : results) {
        PsiElement resolve = result.getElement();
        // A qualifier resolving to a namespace, an import or a whole file is strict, since its
        // members are known.
        if (resolve instanceof TypeScriptModule ||
            resolve instanceof TypeScriptImportStatement ||
            resolve instanceof ES6ImportedBinding ||
            resolve instanceof ES6ImportSpecifierAlias ||
            resolve instanceof JSFile) return true;
      }
    }

    JSType jsType = JSResolveUtil.getExpressionJSType(qualifier);
    // Otherwise strictness follows the qualifier's type; an import type also needs its substituted
    // type to be strict.
    if (isStrictType(jsType)) {
      return !isImportType(jsType) || isStrictType(jsType.substitute());
    }
    return false;
  }

  public static boolean isImportType(@Nullable JSType jsType) {
    return jsType instanceof JSImportType;
  }

  public static boolean isValidSuperQualifier(JSExpression qualifier) {
    // super counts only inside a class.
    return qualifier instanceof JSSuperExpression && JSResolveUtil.getClassOfContext(qualifier) != null;
  }

  public static boolean isValidThisQualifier(JSExpression qualifier) {
    // this counts only when the nearest context element is a class, not a plain function.
    return qualifier instanceof JSThisExpression && (JSContextResolver.findContextElement(qualifier) instanceof JSClass);
  }

  public static ProblemHighlightType getProblemHighlightTypeForType(@Nullable JSType type) {
    // Problems on a strictly typed value are errors; on loosely typed or unknown values they are
    // weak warnings.
    if (isStrictType(type)) return ProblemHighlightType.GENERIC_ERROR;
    return ProblemHighlightType.WEAK_WARNING;
  }

  public static boolean isStrictType(@Nullable JSType jsType) {
    // A type is strict when it is present, contains no any or non-strict part, and is not the null
    // type.
    return jsType != null && !JSTypeUtils.hasAnyTypeOrNotStrictType(jsType) && !(jsType instanceof JSNullType);
  }

  public static boolean isUnderNodeModules(@NotNull VirtualFile file, @NotNull Project project) {
    // Checks for any library directory name in the path, measured from the project base directory.
    return JSLibraryUtil.hasDirectoryInPath(file, JSLibraryUtil.LIBRARY_DIR_NAMES, project.getBaseDir());
  }

  public static boolean isDefinitionFile(@NotNull VirtualFile file) {
    return isDefinitionFile(file.getNameSequence());
  }

  // Case-insensitive test for the ".d.ts" suffix: "Foo.D.TS" matches, while ".d.ts" alone does
  // not, because the name must be longer than the suffix.
  public static boolean isDefinitionFile(@NotNull CharSequence fileName) {
    int length = fileName.length();
    int dtslength = TYPESCRIPT_DECLARATIONS_FILE_EXTENSION.length();
    if (length <= dtslength) return false;

    for (int i = 0; i < dtslength; i++) {
      char ch = fileName.charAt(i + length - dtslength);
      // Only ASCII capitals are lowered, by adding 32, before each compare.
      if ('A' <= ch && ch <= 'Z') {
        ch += 32;
      }
      if (ch != TYPESCRIPT_DECLARATIONS_FILE_EXTENSION.charAt(i)) return false;
    }

    return true;
  }

  // Only TypeScript sources get a result; other dialects and null give null.
  public static JSRecordType getFunctionTypeMembers(@Nullable PsiElement source) {
    if (source == null || !DialectDetector.isTypeScript(source)) {
      return null;
    }
    return getTypeMembers(source, JSTypeUtils.getFunctionTypeName(source.getContainingFile(), false));
  }

  // Merges the members of every class with the given name visible from source's export scope into
  // one record type.
  private static JSRecordType getTypeMembers(@NotNull PsiElement source, @NotNull String className) {
    List<JSRecordType.TypeMember> members = new ArrayList<>();

    // Falls back to source itself when it has no export scope.
    PsiElement context = ES6PsiUtil.getNonStrictExportScope(source);
    if (context == null) {
      context = source;
    }
    final Collection<JSQualifiedNamedElement> elements =
      TypeScriptClassResolver.getInstance().findElementsByQNameFilteredByConfig(className, context);

    for (PsiElement aClass : elements) {
      PsiElement container = ES6PsiUtil.getExportScope(aClass);
      // Skips non-classes, elements without an export scope, declarations inside external modules,
      // and elements the accessibility check rejects.
      if (!(aClass instanceof JSClass) || container == null ||
          ES6PsiUtil.isExternalModule(container) ||
          TypeScriptModuleAccessibilityChecker.INSTANCE.check(context, aClass) != null) continue;

      JSRecordType current = TypeScriptTypeParser.buildTypeFromClass((JSClass) aClass, false);
      members.addAll(current.getTypeMembers());
    }


    // The result is a fresh record with a TypeScript type source at the context; with no classes
    // found it has no members.
    return new JSRecordTypeImpl(JSTypeSourceFactory.createTypeSource(context, true), members);
  }

  @NotNull
  public static GlobalSearchScope createFilterByNodeModuleScope(@NotNull GlobalSearchScope scope, @NotNull PsiElement context) {
    if (context instanceof PsiFile) {
      // A copy of a file, as used during completion, is mapped to its original so its real
      // location is used.
      context = ((PsiFile)context).getOriginalFile();
    }
    VirtualFile contextFile = PsiUtilCore.getVirtualFile(context);
    ProjectFileIndex index = ProjectFileIndex.getInstance(context.getProject());

    // Without a virtual file the scope is left unfiltered.
    GlobalSearchScope resultScope =
      contextFile == null ? scope : new DelegatingGlobalSearchScope(scope) {
        @Override
        public boolean contains(@NotNull VirtualFile file) {
          if (!super.contains(file)) return false;

          // Files outside any node_modules are kept.
          VirtualFile currentNodeModules = JSLibraryUtil.findAncestorLibraryDir(file, "node_modules");
          if (currentNodeModules == null) return true;

          VirtualFile parentDir = currentNodeModules.getParent();
          // A node_modules folder whose owner lies outside project content and libraries is always
          // visible.
          boolean isPartOfProject = index.isInContent(parentDir) || index.isInLibrary(parentDir);

          // Otherwise it is visible only from files below its owner: /p/a/node_modules is seen
          // from /p/a/src/f.ts but not from /p/b/g.ts.
          return !isPartOfProject || VfsUtilCore.isAncestor(parentDir, contextFile, true);
        }
      };

    // For a non-TypeScript context, ".ts" files in node_modules are hidden as well unless the
    // config service includes them.
    return DialectDetector.isTypeScript(context) ? resultScope : excludeTsGlobalDeclarationsFromNodeModules(resultScope, context.getProject());
  }


  @Nullable
  public static JSRecordType getTypeAliasRecordTypeForSubstitutor(@NotNull TypeScriptTypeAlias alias, @Nullable JSTypeSubstitutor substitutor) {
    JSType typeToProcess = JSTypeUtils.applyGenericArguments(alias.getParsedTypeDeclaration(), substitutor);
    return typeToProcess == null ? null : typeToProcess.asRecordType();
  }

  public static boolean isDefinitionFile(@Nullable PsiFile file) {
    // A null file is never a definition file.
    return file != null && isDefinitionFile(file.getName());
  }

  // Ranks type declaration forms: parenthesized 0, named type 1, array 2, type operator 3,
  // intersection 4, union 5, function type 6, and -1 for any other form.
  public static int getTypePrecedence(@NotNull JSTypeDeclaration declaration) {
    if (declaration instanceof TypeScriptParenthesizedType) return 0;
    if (declaration instanceof TypeScriptSingleType) return 1;
    if (declaration instanceof TypeScriptArrayType) return 2;
    if (declaration instanceof TypeScriptTypeOperator) return 3;
    if (declaration instanceof TypeScriptUnionOrIntersectionType) {
      TypeScriptUnionOrIntersectionType unionOrIntersection = (TypeScriptUnionOrIntersectionType)declaration;
      return unionOrIntersection.isIntersectionType() ? 4 : 5;
    }
    if (declaration instanceof TypeScriptFunctionType) return 6;

    return -1;
  }

  // Maps the evaluated this type of a function to the PSI element that declares it, or null when
  // no this type can be computed.
  public static PsiElement evaluateThisFromFunction(TypeScriptFunction function) {
    JSType thisType = evaluateThisTypeFromFunction(function);
    if (thisType == null) return null;

    PsiElement sourceElement = thisType.getSourceElement();
    // A source element that is not a type annotation is already the declaration.
    if (!(sourceElement instanceof TypeScriptType)) return sourceElement;

    PsiElement parent = sourceElement.getParent();
    // For an explicit this parameter, such as function f(this: Foo), the parameter is returned.
    if (parent instanceof JSParameter) return parent;

    // For a variable annotated with a type and initialised with an object literal, the type's
    // single declaration is used; with zero or several declarations the annotation is returned
    // instead.
    if (parent instanceof JSVariable && ((JSVariable)parent).getInitializer() instanceof JSObjectLiteralExpression) {
      JSType originalType = ((TypeScriptType)sourceElement).getJSType();
      if (originalType instanceof JSResolvableType) {
        Collection<? extends PsiElement> declarations = ((JSResolvableType)originalType).resolveType().getDeclarations();
        if (declarations.size() == 1) return declarations.iterator().next();
      }
      else {
        JSType type = originalType.substitute();
        if (type instanceof JSResolvableType) {
          Collection<? extends PsiElement> declarations = ((JSResolvableType)type).resolveType().getDeclarations();
          if (declarations.size() == 1) return declarations.iterator().next();
        }
      }
    }

    return sourceElement;
  }

  @Nullable
  public static JSType evaluateThisTypeFromFunction(TypeScriptFunction function) {
    // Evaluates in a fresh context over the function's containing file with a simple type
    // processor.
    TypeScriptTypeEvaluator evaluator = new TypeScriptTypeEvaluator(new JSEvaluateContext(function.getContainingFile()), new JSSimpleTypeProcessor());
    JSType thisType = evaluator.computeThisType(function);
    if (thisType == null) return null;

    return thisType;
  }

  @NotNull
  public static CharSequence getNameWithoutExtension(@NotNull CharSequence name, @NotNull String extension) {
    return name.subSequence(0, name.length() - extension.length());
  }

  // Tests whether a lib name is ES2015 or later: "esnext" names, "es6" and above, and four-digit
  // years from 2015.
  public static boolean isES6LibName(@NotNull String libraryName) {
    libraryName = StringUtil.toLowerCase(libraryName);
    if (libraryName.startsWith("esnext")) return true;
    if (!libraryName.startsWith("es")) return false;
    // The number runs from after "es" to the first dot or the end, so "es2017.array" yields 2017.
    int indexOfEnd = libraryName.indexOf(".");
    if (indexOfEnd == -1) {
      indexOfEnd = libraryName.length();
    }
    // A non-numeric part, as in "esx", makes parseInt throw; the exception is logged at debug
    // level and the name is rejected.
    try {
      String index = libraryName.substring(2, indexOfEnd);
      int parsedValue = Integer.parseInt(index);

      if (index.length() == 1) {
        return parsedValue >= 6;
      } else if (index.length() == 4) {
        return parsedValue >= 2015;
      }
    } catch (Exception e) {
      Logger.getInstance(TypeScriptUtil.class).debug(e);
    }
    return false;
  }

  @FunctionalInterface
  public interface JSClassHierarchyProcessor extends JSClassUtils.JSClassHierarchyProcessor {
    boolean process(@NotNull JSClass aClass, @NotNull JSTypeSubstitutor typeSubstitutor, boolean fromImplements);

    @Override
    default boolean process(@NotNull JSClass aClass,
                            @NotNull JSTypeSubstitutor typeSubstitutor,
                            boolean fromImplements,
                            boolean fromStaticContext,
                            int depth) {
      // Visits from a static context are passed over and the walk continues; the depth is dropped.
      if (fromStaticContext) {
        return true;
      } else {
        return process(aClass, typeSubstitutor, fromImplements);
      }
    }
  }

  @NotNull
  public static GlobalSearchScope excludeTsGlobalDeclarationsFromNodeModules(@NotNull GlobalSearchScope scope,
                                                                                    @NotNull Project project) {
    final TypeScriptConfigService configService = TypeScriptConfigService.Provider.get(project);

    return new DelegatingGlobalSearchScope(scope) {
      @Override
      public boolean contains(@NotNull VirtualFile file) {
        if (!super.contains(file)) return false;

        CharSequence name = file.getNameSequence();
        // Files not ending in ".ts" are kept; ".d.ts" files do end in ".ts", so they are filtered
        // too.
        if (!StringUtil.endsWith(name, TypeScriptUtil.TYPESCRIPT_FILE_EXTENSION)) return true;

        final VirtualFile topDirectory = JSLibraryUtil.getLibraryFolder(file, "node_modules");
        // A ".ts" file outside any node_modules library folder is kept.
        if (topDirectory == null) return true;

        return configService.isImplicitIncludedNodeModulesFile(project, file, topDirectory);
      }
    };
  }

  public static boolean isTypeScriptFile(@NotNull VirtualFile file) {
    // True when the file manager reports either TypeScript file type for the file.
    for (FileType type : TYPESCRIPT_FILE_TYPES_ARRAY) {
      if (FileTypeManager.getInstance().isFileOfType(file, type)) {
        return true;
      }
    }
    return false;
  }

  @NotNull
  public static String getLibraryName(@NotNull String fileName) {
    final int end = fileName.length() - TYPESCRIPT_DECLARATIONS_FILE_EXTENSION.length();
    final int start = LIB_PREFIX.length();
    return ("lib" + TYPESCRIPT_DECLARATIONS_FILE_EXTENSION).equals(fileName) ? fileName : fileName.substring(start, end);
  }
}
