/*
 * Produces candidate module specifiers for importing a file, or an element from it, into the place
 * where the import is written. Each candidate goes to a JSImportDescriptorProcessor, and the
 * search stops as soon as that processor returns false. processDescriptors first reuses a path
 * that the place's module already imports from. It then offers the direct candidates: symlinked
 * node packages, parent directories that resolve as packages, contributor alternatives,
 * root-relative paths and finally the plain relative path. Path mappings are handled separately by
 * getMappingsForBaseUrl, which sorts its results. checkSymbol decides whether a file or directory
 * reaches the imported file or exports the element, and every step relies on the fields set once
 * in the constructor.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.javascript.JSFileReference;
import com.intellij.javascript.nodejs.NodeModuleDirectorySearchProcessor;
import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.lang.ecmascript6.actions.ES6AddImportExecutor;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSStringUtil;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.lang.javascript.dialects.JSHandlersFactory;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.frameworks.modules.JSExactFileReference;
import com.intellij.lang.javascript.frameworks.modules.JSModulePathSubstitution;
import com.intellij.lang.javascript.frameworks.modules.JSModulePattern;
import com.intellij.lang.javascript.frameworks.modules.JSPathMappingsUtil;
import com.intellij.lang.javascript.library.JSLibraryUtil;
import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.lang.javascript.modules.JSModuleNameInfoImpl;
import com.intellij.lang.javascript.modules.NodeModuleUtil;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.lang.javascript.modules.imports.JSImportedElementDescriptor;
import com.intellij.lang.javascript.modules.imports.JSModuleDescriptor;
import com.intellij.lang.javascript.modules.imports.JSSimpleImportDescriptor;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.resolve.JSModuleReferenceContributor;
import com.intellij.lang.typescript.modules.TypeScriptNodeReference;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.lang.typescript.tsconfig.TypeScriptFileExportsImpl;
import com.intellij.lang.typescript.tsconfig.TypeScriptImportsResolverProvider;
import com.intellij.lang.typescript.tsconfig.graph.TypeScriptImportGraph;
import com.intellij.model.ModelBranchUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.webcore.resourceRoots.WebResourcesPathsConfiguration;

import gnu.trove.THashSet;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses supply processModuleUsingNodeModules and may override the protected steps; every
 * field is final and set in the constructor.
 */
public abstract class JSImportPathBuilder {
  private static final Logger LOGGER = Logger.getInstance(JSImportPathBuilder.class);

  /**
   * Built from the length-sorted extensions; a TypeScript place gets the TypeScript variant,
   * otherwise the Node variant. resolveAsNpmPackage uses it to turn a package directory into its
   * entry file.
   */
  @NotNull
  private final NodeModuleDirectorySearchProcessor mySearchProcessor;

  /**
   * May be null when only a file is imported; then checkSymbol can match only by file identity and
   * the import type falls back to BARE.
   */
  @Nullable
  protected final PsiElement myElementToImport;
  @NotNull
  protected final PsiElement myPlace;
  @NotNull
  protected final VirtualFile myPlaceFile;
  @NotNull
  protected final VirtualFile myFileToImport;
  @NotNull
  protected final Project myProject;
  /**
   * The external module (or file) whose import declarations processExistingImports scans; it is
   * derived from the original, non-completion element.
   */
  @NotNull
  protected final PsiElement myPlaceModule;
  /**
   * Sorted by descending length, so that getPossibleFileWithExtension tries longer suffixes first,
   * e.g. ".d.ts" (5 characters) before ".ts" (3).
   */
  private final String @NotNull [] myExtensions;
  @NotNull
  protected final JSImportPathConfiguration myConfiguration;
  /**
   * Never null after construction: BARE when there is no element or the add-import executor
   * reports no type.
   */
  private final JSImportExportType myImportType;
  /**
   * The local name the caller wants; normalizeNameForImportDescriptor rewrites resolved
   * descriptors to use it.
   */
  @Nullable
  private final String myImportedName;

  /**
   * A TypeScript place gets the TypeScript builder; a non-TypeScript place importing a TypeScript
   * element gets the mixed builder; every other case gets the generic one.
   */
  @NotNull
  public static JSImportPathBuilder createBuilder(@NotNull JSImportPathConfiguration configuration) {
    PsiElement place = configuration.getPlace();
    if (DialectDetector.isTypeScript(place)) {
      return new TypeScriptImportPathBuilder(configuration);
    }
    else {
      PsiElement toImport = configuration.getElementToImport();
      if (toImport != null && DialectDetector.isTypeScript(toImport)) {
        return new TypeScriptInES6ImportPathBuilder(configuration);
      }
    }
    return new JSAnyModuleImportPathBuilder(configuration);
  }

  /**
   * Offers one extra candidate whose path is relative to a configured root; returns true, so the
   * search goes on, when no root contains the module.
   */
  protected boolean processRootPaths(@NotNull JSImportDescriptorProcessor processor,
                                     @NotNull VirtualFile moduleFileOrDirectory,
                                     @NotNull VirtualFile resolvedModuleFile) {
    String rootPath = getPathRelativeToRoots(moduleFileOrDirectory);
    if (rootPath != null) {
      return processModuleNameInfo(processor, createModuleNameInfo(rootPath, moduleFileOrDirectory, resolvedModuleFile));
    }
    return true;
  }

  /**
   * Uses the configuration's own extension settings; the four-argument overload lets callers force
   * EXACT instead.
   */
  @NotNull
  protected final JSModuleNameInfo createModuleNameInfo(@NotNull String rootPath,
                                                        @NotNull VirtualFile moduleFileOrDirectory,
                                                        @NotNull VirtualFile resolvedModuleFile) {
    return createModuleNameInfo(rootPath, moduleFileOrDirectory, resolvedModuleFile, myConfiguration.getPathSettings());
  }

  @NotNull
  protected final JSModuleNameInfo createModuleNameInfo(@NotNull String rootPath,
                                                        @NotNull VirtualFile moduleFileOrDirectory,
                                                        @NotNull VirtualFile resolvedModuleFile,
                                                        @NotNull JSModuleNameInfo.ExtensionSettings setting) {
    return new JSModuleNameInfoImpl(rootPath, moduleFileOrDirectory, resolvedModuleFile, myPlace, myExtensions, setting);
  }

  /**
   * The field order matters: myPlace, myElementToImport and myExtensions must be set before the
   * import type and the search processor are derived from them.
   */
  protected JSImportPathBuilder(@NotNull JSImportPathConfiguration configuration) {
    myConfiguration = configuration;

    PsiElement place = myConfiguration.getPlace();
    myProject = place.getProject();
    // Arrays.sort on objects is stable, so extensions of equal length keep the configuration's
    // order.
    String[] extensions = ArrayUtil.copyOf(configuration.extensions());
    Arrays.sort(extensions, Comparator.comparing((s) -> -s.length()));
    myExtensions = extensions;

    // The original file and element are used so that a completion copy maps back to the real file;
    // if no original element exists, the original file stands in.
    PsiFile originalFile = place.getContainingFile().getOriginalFile();
    PsiElement originalElement = CompletionUtil.getOriginalElement(place);
    if (originalElement == null) originalElement = originalFile;
    // Uses the original element itself when it is an external module; otherwise it takes the
    // module enclosing the place, or, when there is none, the whole original file.
    myPlaceModule = ES6PsiUtil.isExternalModule(originalElement)
                    ? originalElement : ObjectUtils.coalesce(ES6PsiUtil.findExternalModule(place), originalFile);

    myPlace = place;
    myPlaceFile = originalFile.getVirtualFile();
    myElementToImport = configuration.getElementToImport();
    myFileToImport = configuration.getFileToImport();
    // The dialect's add-import executor decides how the element is imported (default, named, and
    // so on); with no element this yields null, which becomes BARE below.
    JSImportExportType candidateType = myElementToImport == null ? null : JSHandlersFactory.forElement(myPlace).createAddImportExecutor(null, myPlace)
      .getImportType(myElementToImport);
    myImportType = ObjectUtils.coalesce(candidateType, ES6ImportPsiUtil.ImportExportType.BARE);
    myImportedName = configuration.getImportedName();
    mySearchProcessor = DialectDetector.isTypeScript(myPlace) ? new TypeScriptNodeReference.TypeScriptNodeModuleDirectorySearchProcessor(extensions)
                                                              : new NodeModuleDirectorySearchProcessor(extensions);
  }

  /**
   * The processor is wrapped so that it receives descriptors carrying this builder's import type.
   */
  public final void processDirectModuleNames(boolean checkNodeResolution, @NotNull JSImportDescriptorProcessor processor) {
    processDirectImportDescriptors(checkNodeResolution, JSImportDescriptorProcessor.createModuleInfoProcessor(processor, myImportType));
  }

  /**
   * The order is symlinked packages, then parent directories resolved under Node rules, then the
   * file's own relative path; the first false from any step ends the search.
   */
  protected final boolean processDirectImportDescriptors(boolean checkNodeResolution, @NotNull JSImportDescriptorProcessor processor) {
    if (checkNodeResolution && useNodeResolution()) {
      if (!processForNodeResolutionSymlinks(processor)) return false;
      if (!processModuleFileWithNodeResolution(processor)) return false;
    }

    return processForModuleFile(processor, getInfoElementToImport(), myFileToImport, myFileToImport);
  }

  /**
   * Applies only to a plain file that has no node_modules directory in its path. It does something
   * only when the file belongs to a different main module root than the place, and that root has a
   * package.json and is not an ancestor of the place's root. For example, with the place in /r/app
   * and the file in /r/lib/a.ts whose package is named "my-lib", it checks
   * /r/app/node_modules/my-lib and then the node_modules of the main module root that contains /r.
   */
  protected boolean processForNodeResolutionSymlinks(@NotNull JSImportDescriptorProcessor processor) {
    if (!myFileToImport.isDirectory() && !NodeModuleUtil.hasNodeModulesDirInPath(myFileToImport, ProjectUtil.guessProjectDir(myProject))) {
      VirtualFile placeRoot = NodeModuleUtil.getMainModuleRoot(myPlace);
      if (placeRoot == null) return true;
      VirtualFile importRoot = NodeModuleUtil.findMainModuleRoot(myProject, myFileToImport);
      if (importRoot != null && !placeRoot.equals(importRoot)) {
        VirtualFile importPackageJson = PackageJsonUtil.findChildPackageJsonFile(importRoot);
        if (importPackageJson == null) {
          return true;
        }
        VirtualFile commonParent = VfsUtilCore.getCommonAncestor(placeRoot, importRoot);
        if (commonParent != null && !importRoot.equals(commonParent)) {
          PackageJsonData importData = PackageJsonData.getOrCreate(importPackageJson);
          String importPackageName = importData.getName();
          // A package.json without a name falls back to the directory name of the import root.
          if (importPackageName == null) importPackageName = importRoot.getName();
          String pathFromImportRoot = VfsUtilCore.getRelativePath(myFileToImport, importRoot);
          // Only the null check matters here: a file that is not under the import root ends this
          // step.
          if (pathFromImportRoot == null) return true;

          // The place's own node_modules is checked first; a false from it ends the search before
          // the common-root node_modules is tried.
          VirtualFile placeRootNodeModules = placeRoot.findChild("node_modules");
          if (!processSymlinkForNodeModules(processor,
                                            getLinkedProject(importRoot, placeRootNodeModules, importPackageName))) {
            return false;
          }

          VirtualFile rootProject = NodeModuleUtil.findMainModuleRoot(myProject, commonParent);
          if (rootProject == null) return true;
          VirtualFile commonRootNodeModules = rootProject.findChild("node_modules");
          return processSymlinkForNodeModules(processor,
                                              getLinkedProject(importRoot, commonRootNodeModules, importPackageName));
        }
      }
    }
    return true;
  }

  /**
   * When the package found in node_modules links back to the import root, the package entry point
   * is mapped back to its source file and offered under the bare package name. Then every
   * directory from the import root down to the file is offered under its linked path.
   */
  private boolean processSymlinkForNodeModules(@NotNull JSImportDescriptorProcessor processor,
                                               @Nullable JSSymlinkLinkedProject linkedProject) {
    if (linkedProject == null) return true;

    VirtualFile importRoot = linkedProject.getImportRoot();
    for (VirtualFile packageResolveFile: resolveFileAsNpmPackage(linkedProject.getLinkedPackage())) {
      if (packageResolveFile != null) {
        VirtualFile sourceFile = linkedProject.getSourceFileByLinkedFile(packageResolveFile);
        if (sourceFile != null) {
          ResolvedElement resolved = checkSymbol(sourceFile, false);
          if (resolved != null) {
            JSModuleNameInfo info = createModuleNameInfo(linkedProject.getPackageName(), importRoot, sourceFile);
            if (!processor.processDescriptor(new JSSimpleImportDescriptor(info, resolved.importedDescriptor))) return false;
          }
        }
      }
    }
    // processHierarchy visits the outermost directory first and the file last; candidates that
    // have no linked path are skipped rather than ending the walk.
    return processHierarchy(importRoot,
                            (candidate, resolvedFile, descriptor) -> {
                              String path = linkedProject.getLinkedPath(candidate);
                              if (path == null) return true;
                              return processor.processDescriptor(
                                new JSSimpleImportDescriptor(createModuleNameInfo(path, candidate, resolvedFile), descriptor));
                            });
  }

  /**
   * Offers parent directories of the imported file that resolve to it as packages. The walk stops
   * at the file's content root, or sooner at a directory that also contains the place.
   */
  private boolean processModuleFileWithNodeResolution(@NotNull JSImportDescriptorProcessor processor) {
    VirtualFile importDirectory = myFileToImport.getParent();
    VirtualFile sourceRoot = ProjectFileIndex.getInstance(myProject).getContentRootForFile(importDirectory);

    // maybe relative
    if (VfsUtilCore.isAncestor(importDirectory, myPlaceFile, true)) return true;

    // A place file without a parent directory has nothing to walk against, so this step is
    // skipped.
    VirtualFile placeDirectory = myPlaceFile.getParent();
    if (placeDirectory == null) return true;

    if (!iterateParentDirectoriesForNodeResolution(processor, importDirectory, placeDirectory, sourceRoot)) return false;
    return true;
  }

  /**
   * Collects directories upward from toIterateDirectory until it reaches null, the source root or
   * an ancestor of placeDirectory, then reverses the list so the outermost one is tried first.
   * Example: file /p/src/lib/util/a.ts, place /p/src/app/x.ts, root /p: it collects util and lib,
   * stops at src (an ancestor of app) and checks lib, then util.
   */
  private boolean iterateParentDirectoriesForNodeResolution(@NotNull JSImportDescriptorProcessor processor,
                                                            @NotNull VirtualFile toIterateDirectory,
                                                            @NotNull VirtualFile placeDirectory,
                                                            @Nullable VirtualFile sourceRoot) {
    List<VirtualFile> parent = new SmartList<>();
    while (toIterateDirectory != null &&
           (sourceRoot == null || !sourceRoot.equals(toIterateDirectory)) &&
           !VfsUtilCore.isAncestor(toIterateDirectory, placeDirectory, false)) {
      parent.add(toIterateDirectory);
      toIterateDirectory = toIterateDirectory.getParent();
    }
    parent = ContainerUtil.reverse(parent);

    for (VirtualFile moduleFileOrDirectory : parent) {
      // Passing true lets a directory whose resolved file needs an explicit extension fall back to
      // that file itself.
      ResolvedElement resolved = checkSymbol(moduleFileOrDirectory, true);

      if (resolved != null &&
          !processForModuleFile(processor, resolved.importedDescriptor, resolved.moduleFileOrDirectory, resolved.resolvedFile)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Contributor alternatives come first, root-relative paths come next when enabled, and the plain
   * relative descriptor comes last.
   */
  private boolean processForModuleFile(@NotNull JSImportDescriptorProcessor processor,
                                       @NotNull JSImportedElementDescriptor importedDescriptor,
                                       @NotNull VirtualFile moduleFileOrDirectory,
                                       @NotNull VirtualFile resolvedModuleFile) {
    JSModuleNameInfo info = buildInfoForModuleFile(moduleFileOrDirectory, resolvedModuleFile);
    JSImportDescriptor descriptor = new JSSimpleImportDescriptor(info, importedDescriptor);
    if (!processContributorsForModuleFile(processor, descriptor)) return false;
    if (myConfiguration.isProcessRootPaths() && !processRootPaths(processor, moduleFileOrDirectory, resolvedModuleFile)) return false;

    return processor.processDescriptor(descriptor);
  }

  @NotNull
  private JSModuleNameInfo buildInfoForModuleFile(VirtualFile moduleFileOrDirectory, VirtualFile resolvedModuleFile) {
    String externalModuleName = VfsUtilCore.findRelativePath(myPlaceFile, moduleFileOrDirectory, '/');
    if (externalModuleName == null) {
      externalModuleName = VfsUtilCore.findRelativePath(myPlaceFile, myFileToImport, '/');
      if (externalModuleName == null) {
        externalModuleName = myFileToImport.getName();
      }
      moduleFileOrDirectory = myFileToImport;
      resolvedModuleFile = myFileToImport;
    }
    if (!externalModuleName.startsWith(".") && !externalModuleName.startsWith(File.separator)) {
      externalModuleName = "./" + externalModuleName;
    }
    return createModuleNameInfo(externalModuleName, moduleFileOrDirectory, resolvedModuleFile);
  }

  /**
   * Contributors run in sorted order and only those applicable to the place take part.
   */
  private boolean processContributorsForModuleFile(@NotNull JSImportDescriptorProcessor processor,
                                                   @NotNull JSImportDescriptor descriptor) {
    for (JSModuleReferenceContributor contributor : JSModuleReferenceContributor.getSortedExtensions()) {
      if (!contributor.isApplicable(myPlace)) continue;
      List<JSImportDescriptor> candidates = contributor.getImportDescriptors(myConfiguration, descriptor);
      for (JSImportDescriptor candidate : candidates) {
        // The base descriptor is skipped here because processForModuleFile offers it itself at the
        // end.
        if (candidate.equals(descriptor)) continue;
        if (!processor.processDescriptor(candidate)) return false;
      }
    }
    return true;
  }

  /**
   * Path from rootFile to the module, or else to the imported file; when neither is under the
   * root, returns true and adds nothing.
   */
  protected boolean processPathForRoot(@NotNull JSImportDescriptorProcessor processor,
                                       @NotNull VirtualFile moduleFileOrDirectory,
                                       @NotNull VirtualFile resolvedModuleFile,
                                       @NotNull VirtualFile rootFile) {
    String path = VfsUtilCore.findRelativePath(rootFile, moduleFileOrDirectory, '/');
    if (path == null) path = VfsUtilCore.findRelativePath(rootFile, myFileToImport, '/');

    if (path == null) return true;

    return processModuleNameInfo(processor, createModuleNameInfo(path, moduleFileOrDirectory, resolvedModuleFile));
  }

  /**
   * Read from the place's JavaScript code style settings; processDirectImportDescriptors runs its
   * symlink and parent-directory steps only when this is true.
   */
  protected boolean useNodeResolution() {
    return JSCodeStyleSettings.isUseNodeResolution(myPlace);
  }

  public final void processDescriptorsWithModuleName(@NotNull JSImportDescriptorProcessor processor) {
    processDescriptors(JSImportDescriptorProcessor.createModuleInfoProcessor(processor, myImportType));
  }

  public final void processModuleNames(final @NotNull Processor<? super JSModuleNameInfo> processor) {
    processDescriptors(JSImportDescriptorProcessor.moduleInfoWrapper(processor, myImportType));
  }

  /**
   * An external TypeScript module declaration gets no descriptors. A false from the
   * existing-import step means the processor has already stopped, so the rest is skipped.
   */
  public final void processDescriptors(@NotNull JSImportDescriptorProcessor processor) {
    if (myElementToImport instanceof TypeScriptModule && ((TypeScriptModule)myElementToImport).isExternal()) return;
    if (!processExistingImports(processor)) return;

    processModuleNamesWithoutExistingImports(processor);
  }

  protected boolean processModuleNamesWithoutExistingImports(@NotNull JSImportDescriptorProcessor processor) {
    return processDirectImportDescriptors(true, processor);
  }

  /**
   * Reuses the specifier of an existing import declaration whose resolved file exports the
   * element. Only the first such hit is offered, with EXACT extension settings, and the
   * processor's answer is returned at once. The step is off unless the configuration enables it
   * and the element is a JSElement.
   */
  protected boolean processExistingImports(@NotNull JSImportDescriptorProcessor processor) {
    if (!myConfiguration.useExistingImports() || !(myElementToImport instanceof JSElement)) return true;

    VirtualFile elementToExportFile = myElementToImport.getContainingFile().getVirtualFile();
    // A library element is only matched against library files and a project element only against
    // project files; a mismatch abandons the rest of that declaration.
    boolean isLibraryFile = JSLibraryUtil.isProbableLibraryFile(elementToExportFile, myProject);

    List<ES6ImportDeclaration> declarations = ES6ImportPsiUtil.getImportDeclarations(myPlaceModule);
    Set<PsiElement> visitedModules = new THashSet<>();

    for (ES6ImportDeclaration declaration : declarations) {
      ES6FromClause clause = declaration.getFromClause();

      // A declaration without a from clause resolves to nothing and is passed over.
      final Collection<PsiElement> objects =
        clause == null
        ? Collections.emptyList()
        : clause.resolveReferencedElements();

      for (PsiElement object : objects) {
        if (visitedModules.add(object)) {
          if (object instanceof JSFile) {
            VirtualFile virtualFile = ((JSFile)object).getVirtualFile();
            if (virtualFile == null) continue;
            if (JSLibraryUtil.isProbableLibraryFile(virtualFile, myProject) != isLibraryFile) break;

            JSImportedElementDescriptor result =
              ES6CreateImportUtil.resolveSymbolInModule((JSElement)myElementToImport, myPlace, (JSFile)object);

            if (result != null) {
              // A missing reference text becomes "" before unquoting; a quoted "'./foo'" becomes
              // ./foo.
              String path = StringUtil.notNullize(clause.getReferenceText());
              path = JSStringUtil.unquoteStringLiteralValue(path);
              return processModuleNameInfo(processor,
                                           createModuleNameInfo(path, virtualFile,
                                                                                           virtualFile,
                                                                                           JSModuleNameInfo.ExtensionSettings.EXACT));
            }
          }
        }
        else {
          // An already visited target ends the loop over this declaration's remaining targets, not
          // the whole scan.
          break;
        }
      }
    }

    return true;
  }

  /**
   * The returned processor stores the first descriptor that is not excluded into ref and returns
   * false to stop the search. Exact names are checked against a set, and names containing "*" also
   * serve as glob patterns. If ref is already filled, the caller ignored an earlier false; this is
   * logged and false is returned again.
   */
  @NotNull
  public static JSImportDescriptorProcessor createSearchProcessor(@NotNull Ref<? super JSImportDescriptor> ref,
                                                                  String @NotNull [] excludedNames) {
    // With no excluded names, immutable empty collections are used; the loop below then never adds
    // to them.
    final boolean hasExcludedNames = excludedNames.length > 0;
    final Set<String> excludedNamesSet = hasExcludedNames ? new HashSet<>() : Collections.emptySet();
    final Collection<String> excludePatterns = hasExcludedNames ? new SmartList<>() : Collections.emptyList();
    for (String name: excludedNames) {
      excludedNamesSet.add(name);
      if (name.contains("*")) excludePatterns.add(name);
    }

    final PathMatcher matcher = TypeScriptConfigUtil.getPathMatcher(excludePatterns);

    JSImportDescriptorProcessor processor = info -> {
      JSModuleDescriptor descriptor = info.getModuleDescriptor();
      if (hasExcludedNames && isExcludedName(excludedNamesSet, matcher, descriptor)) return true;
      if (ref.get() != null) {
        LOGGER.error("Processor wasn't stop properly. Please make sure that all places use the returned value for stop");
        return false;
      }
      ref.set(info);
      return false;
    };
    return processor;
  }

  /**
   * An exact name match excludes first. The glob is tried only for module names without "*" or
   * ":", because Paths.get cannot take those forms. An InvalidPathException is logged and counts
   * as not excluded.
   */
  public static boolean isExcludedName(@NotNull Set<String> excludedNames,
                                       @Nullable PathMatcher matcher,
                                       @NotNull JSModuleDescriptor info) {
    String path = info.getModuleName();
    if (excludedNames.contains(path)) return true;
    if (matcher != null && !path.contains("*") && !path.contains(":")) {  //  windows disk
      try {
        return matcher.matches(Paths.get(path));
      }
      catch (InvalidPathException e) {
        LOGGER.warn(e);
      }
    }
    return false;
  }

  /**
   * Returns the specifier position, the file it resolves to and the import descriptor, or null.
   * The imported file itself always matches. A directory is resolved as an npm package to zero or
   * one entry file. A resolved file equal to the imported one matches next. Otherwise, when an
   * element is given, each resolved file is searched for an export of that element.
   */
  @Nullable
  protected final ResolvedElement checkSymbol(@NotNull VirtualFile moduleFileOrDirectory, boolean useResolvedIfNoNodeResolution) {
    if (moduleFileOrDirectory.equals(myFileToImport)) {
      return new ResolvedElement(moduleFileOrDirectory, moduleFileOrDirectory, getInfoElementToImport());
    }

    Collection<VirtualFile> resolvedFiles = Collections.singleton(moduleFileOrDirectory);
    if (moduleFileOrDirectory.isDirectory()) {
      resolvedFiles = resolveFileAsNpmPackage(moduleFileOrDirectory);
    }
    if (resolvedFiles.isEmpty()) return null;

    VirtualFile candidate =
      ContainerUtil.find(resolvedFiles, candidateFile -> candidateFile.equals(myFileToImport));
    if (candidate != null) {
      // When the file needs an explicit extension or is in an mjs context, a directory cannot
      // stand for it: the match is dropped unless useResolvedIfNoNodeResolution is set, in which
      // case the file itself becomes the specifier position.
      if (!supportsNodeResolution(candidate)) {
        if (!useResolvedIfNoNodeResolution) return null;
        moduleFileOrDirectory = candidate;
      }
      return new ResolvedElement(moduleFileOrDirectory, candidate,
                                 getInfoElementToImport());
    }

    // Without an element there is nothing to find among re-exports, so only the identity match
    // above can succeed.
    if (myElementToImport == null) return null;
    for (VirtualFile resolvedFile : resolvedFiles) {
      // The last flag is true for any import type other than BARE.
      JSImportedElementDescriptor descriptor =
        ES6CreateImportUtil.resolveSymbolInFile(myProject, resolvedFile, myElementToImport, myPlace,
                                                myImportType != ES6ImportPsiUtil.ImportExportType.BARE);
      if (descriptor != null) {
        descriptor = normalizeNameForImportDescriptor(descriptor);
        if (!supportsNodeResolution(resolvedFile)) {
          // Unlike the identity case, a file that needs an explicit extension only skips to the
          // next resolved file here.
          if (!useResolvedIfNoNodeResolution) continue;
          moduleFileOrDirectory = resolvedFile;
        }
        return new ResolvedElement(moduleFileOrDirectory, resolvedFile, descriptor);
      }
    }
    return null;
  }

  /**
   * False when the candidate's extension puts the place in an mjs context, or when any TypeScript
   * provider requires that extension to be written explicitly in a TypeScript place; true
   * otherwise.
   */
  private boolean supportsNodeResolution(@NotNull VirtualFile resolveCandidate) {
    String extension = JSFileReference.findExtension(resolveCandidate.getName(), myConfiguration.extensions());

    if (TypeScriptImportsResolverProvider.isMjsContext(myPlace, extension)) return false;

    if (DialectDetector.isTypeScript(myPlace)) {
      for (TypeScriptImportsResolverProvider provider : TypeScriptImportsResolverProvider.EP.getExtensionList()) {
        if (provider.useExplicitExtension(extension)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Keeps the descriptor when its imported name already equals the requested one (two nulls count
   * as equal). Otherwise it copies the exported name, type and prefix kind with the requested
   * name.
   */
  @NotNull
  protected JSImportedElementDescriptor normalizeNameForImportDescriptor(@NotNull JSImportedElementDescriptor descriptor) {
    String name = descriptor.getImportedName();
    if (Objects.equals(name, myImportedName)) return descriptor;
    return new ES6ImportPsiUtil.CreateImportExportInfo(descriptor.getExportedName(), myImportedName, descriptor.getImportType(),
                                                       descriptor.getImportExportPrefixKind());
  }

  /**
   * Yields an empty list when the directory has no resolvable entry file, otherwise one file.
   */
  @NotNull
  protected Collection<VirtualFile> resolveFileAsNpmPackage(@NotNull final VirtualFile moduleFileOrDirectory) {
    return ContainerUtil.createMaybeSingletonList(resolveAsNpmPackage(moduleFileOrDirectory));
  }

  @Nullable
  private VirtualFile resolveAsNpmPackage(@NotNull final VirtualFile pathFile) {
    return JSExactFileReference.resolveForNpmPackages(pathFile, mySearchProcessor);
  }

  /**
   * Tries the roots in fixed order and the first non-null path wins: web resource directories,
   * then the baseUrl of a jsconfig (not a tsconfig), then the module's source roots, then the
   * content root of the place file. Returns null when the file is outside all of them.
   */
  @Nullable
  private String getPathRelativeToRoots(@NotNull VirtualFile moduleFile) {
    WebResourcesPathsConfiguration pathsConfiguration = WebResourcesPathsConfiguration.getInstance(myProject);
    if (pathsConfiguration != null) {
      String path = JSFileReferencesUtil.getShortestPathInContexts(moduleFile, pathsConfiguration.getResourceDirectories(), false);
      if (path != null) return path;
    }

    TypeScriptConfig jsConfig = TypeScriptConfigUtil.getConfigForPsiFile(myPlace.getContainingFile(), true);
    if (jsConfig != null && jsConfig.isJSConfig()) {
      VirtualFile url = jsConfig.getBaseUrl();
      if (url != null) {
        String path = JSFileReferencesUtil.getShortestPathInContexts(moduleFile, Collections.singleton(url), false);
        if (path != null) return path;
      }
    }

    com.intellij.openapi.module.Module module = ModuleUtilCore.findModuleForPsiElement(myPlace);
    if (module != null) {
      ModuleRootManager rootManager = ModuleRootManager.getInstance(module);
      VirtualFile[] sourceRoots = rootManager.getSourceRoots();
      if (sourceRoots.length > 0) {
        String path = JSFileReferencesUtil.getShortestPathInContexts(moduleFile, ContainerUtil.newArrayList(sourceRoots), false);
        if (path != null) return path;
      }
    }

    VirtualFile contentRoot = ProjectRootManager.getInstance(myProject).getFileIndex().getContentRootForFile(myPlaceFile);
    return contentRoot != null ? VfsUtilCore.findRelativePath(contentRoot, moduleFile, '/') : null;
  }

  @Nullable
  protected final NodeModuleUtil.NodeModuleStructure getNodeModuleStructureForImportedFile() {
    return NodeModuleUtil.getNodeModuleStructure(myProject, myFileToImport);
  }

  @NotNull
  protected JSModuleNameInfo createNodeModuleNameInfo(@NotNull NodeModuleUtil.NodeModuleStructure structure,
                                                      @NotNull VirtualFile moduleOrFileToImport,
                                                      @NotNull VirtualFile resolvedFile) {
    String path = getNodeModulePath(structure.moduleDirectory, structure.directoryToCalcModuleName, moduleOrFileToImport);
    return createModuleNameInfo(path, moduleOrFileToImport, resolvedFile);
  }

  @Nullable
  protected JSImportDescriptor getModuleNameForMapping(@NotNull VirtualFile baseUrl,
                                                       @NotNull JSModulePathSubstitution substitution,
                                                       @NotNull String mapping) {
    final String pattern = substitution.getPattern();
    if (StringUtil.isEmpty(pattern)) return null;
    if ("*".equals(pattern) && ("*".equals(mapping) || "./*".equals(mapping))) return null;

    // Backslashes become forward slashes, so "src\\a" and "src/a" are treated alike.
    mapping = FileUtil.toSystemIndependentName(mapping);
    if (mapping.isEmpty()) return null;

    VirtualFile placeDirectory = myPlaceFile.getParent();
    // exact mapping
    if (substitution.isExact() || substitution.includeExactMapping()) {
      VirtualFile pathFile = getPossibleFileWithExtension(baseUrl, mapping);
      if (pathFile != null) {
        // The mapped file must be the imported file or, through its directory, contain it.
        if (!isFromNestedDirectory(pathFile, myFileToImport)) return null;
        ResolvedElement resolved = checkSymbol(pathFile, false);
        VirtualFile file = resolved != null ? resolved.resolvedFile : null;
        if (file != null) {
          // An index file in the place's own directory is not offered through a mapping, and
          // neither is a file whose import graph already reaches the place, since importing it
          // would create a cycle.
          if (Objects.equals(placeDirectory, file.getParent()) && isIndexFile(file)) return null;
          if (checkCircularDependency(file)) return null;
          JSModuleNameInfo info =
            createModuleNameInfo(pattern, pathFile, file, JSModuleNameInfo.ExtensionSettings.EXACT);
          return new JSSimpleImportDescriptor(info, resolved.importedDescriptor);
        }
      }
      // A purely exact substitution ends here; one that also has a wildcard part goes on to the
      // directory walk.
      if (substitution.isExact()) return null;
    }

    // Uses the copy of baseUrl from the same model branch as the imported file, so the VFS
    // comparisons below are consistent.
    VirtualFile startDirectory = ModelBranchUtil.obtainCopyFromTheSameBranch(myFileToImport, baseUrl);

    String pathPrefix = substitution.getPathPrefix(mapping);
    if (pathPrefix != null) {
      startDirectory = JSPathMappingsUtil.getPathRelativeBaseUrlOrSelfIfAbsolute(startDirectory, pathPrefix);
    }
    if (startDirectory == null) return null;

    // Empty when the imported file is not under the start directory; that mapping cannot apply.
    List<VirtualFile> parents = collectParents(myFileToImport, startDirectory);
    if (parents.isEmpty()) return null;
    // With this option, a place inside the mapped directory gets no mapped name and is left to the
    // relative path.
    if (myConfiguration.relativeForSamePathMappings()) {
      if (isPlaceFromSamePaths(startDirectory)) return null;
    }

    String partOfString = substitution.getMappedString(mapping);
    // Outermost directory first, the file last; the place's own directory is never used as a
    // mapped target.
    for (VirtualFile pathFile : ContainerUtil.reverse(parents)) {
      if (pathFile.equals(placeDirectory)) continue;
      // a node_modules/@types directory is only mapped by a pattern that names @types explicitly
      if (NodeModuleUtil.isTypesDir(pathFile) &&
          NodeModuleUtil.isNodeModules(pathFile.getParent()) &&
          !pattern.contains("@types/")) {
        return null;
      }
      String stringToCheckPattern = VfsUtilCore.findRelativePath(startDirectory, pathFile, '/');
      if (StringUtil.isEmpty(stringToCheckPattern)) continue;

      JSModulePattern pathSubstitution = JSPathMappingsUtil.createPatternForString(partOfString, substitution.canStartWith());
      // The relative path gets a leading "/" when a path prefix moved the start directory;
      // matchedStar.second is the text that the star captured.
      Pair<JSModulePattern, String> matchedStar = JSPathMappingsUtil
        .findMaxElementByPaths((pathPrefix != null ? "/" : "") + stringToCheckPattern, ContainerUtil.createMaybeSingletonList(pathSubstitution));
      if (matchedStar == null) continue;
      ResolvedElement resolved = checkSymbol(pathFile, false);
      if (resolved != null) {
        // The path file goes in the module position and the resolved file in the resolved
        // position, which is the order used elsewhere.
        JSModuleNameInfo info =
          createModuleNameInfo(substitution.applyPattern(matchedStar.second), pathFile, resolved.resolvedFile,
                                               myConfiguration.getPathSettings());
        return new JSSimpleImportDescriptor(info, resolved.importedDescriptor);
      }
    }
    return null;
  }

  /**
   * True when the import graph of the resolved module, built with the configured tsconfig, already
   * contains the place file.
   */
  private boolean checkCircularDependency(@NotNull VirtualFile resolvedModuleFile) {
    TypeScriptFileExportsImpl exports = TypeScriptFileExportsImpl.create(myProject, myConfiguration.getTsConfig(), resolvedModuleFile);
    TypeScriptImportGraph graph = new TypeScriptImportGraph(exports);
    return graph.containsFile(myPlaceFile);
  }

  /**
   * Matches any extension, e.g. index.ts, index.d.ts or index.js.
   */
  private static boolean isIndexFile(@NotNull VirtualFile file) {
    return file.getName().startsWith("index.");
  }

  /**
   * Strict ancestor check: the start directory itself does not count as containing the place.
   */
  private boolean isPlaceFromSamePaths(@NotNull VirtualFile startDirectory) {
    return VfsUtilCore.isAncestor(startDirectory, myPlaceFile, true);
  }

  /**
   * A mapping that already ends in a known extension is resolved as it is. Otherwise each
   * extension is tried longest first, and finally the bare mapping (a directory or an
   * extensionless file). Example: "src/util" with .d.ts, .tsx, .ts tries src/util.d.ts,
   * src/util.tsx, src/util.ts, then src/util.
   */
  @Nullable
  private VirtualFile getPossibleFileWithExtension(@NotNull VirtualFile baseUrl,
                                                   @NotNull String mapping) {
    if (JSFileReference.findExtension(mapping, myExtensions) != null) {
      return JSPathMappingsUtil.getPathRelativeBaseUrlOrSelfIfAbsolute(baseUrl, mapping);
    }

    for (String extension : myExtensions) {
      VirtualFile possibleFile = JSPathMappingsUtil.getPathRelativeBaseUrlOrSelfIfAbsolute(baseUrl, mapping + extension);
      if (possibleFile != null) return possibleFile;
    }
    return JSPathMappingsUtil.getPathRelativeBaseUrlOrSelfIfAbsolute(baseUrl, mapping);
  }

  /**
   * A file is compared through its parent directory, so src/a.ts counts as containing src/b.ts.
   */
  private static boolean isFromNestedDirectory(VirtualFile parentFile, VirtualFile dstFile) {
    if (parentFile.equals(dstFile)) return true;

    if (!parentFile.isDirectory()) {
      parentFile = parentFile.getParent();
    }
    return VfsUtilCore.isAncestor(parentFile, dstFile, false);
  }

  /**
   * Returns true when there is no node-module structure. After the subclass step, the search
   * continues only if the place file itself has a node_modules directory in its path.
   */
  protected final boolean processModuleNameUsingNodeModules(@NotNull JSImportDescriptorProcessor processor) {
    NodeModuleUtil.NodeModuleStructure nodeModuleStructure = getNodeModuleStructureForImportedFile();
    if (nodeModuleStructure == null) return true;

    if (!processModuleUsingNodeModules(processor, nodeModuleStructure)) return false;

    return NodeModuleUtil.hasNodeModulesDirInPath(myPlaceFile, null);
  }

  protected abstract boolean processModuleUsingNodeModules(@NotNull JSImportDescriptorProcessor processor,
                                                           @NotNull NodeModuleUtil.NodeModuleStructure nodeModuleStructure);

  @Nullable
  protected static String getNodeModulePath(@NotNull final VirtualFile moduleDirectory,
                                            @NotNull final VirtualFile directoryToCalcModuleName,
                                            @NotNull final VirtualFile moduleOrFileToImport) {
    String path = VfsUtilCore.findRelativePath(directoryToCalcModuleName, moduleOrFileToImport, '/');
    if (path != null && NodeModuleUtil.isTypesDir(directoryToCalcModuleName)) {
      String name = moduleDirectory.getName();
      if (!path.startsWith(name)) return path;

      int separatorIndex = name.indexOf("__");
      if (separatorIndex <= 0) return path;

      String convertedName = ES6CreateImportUtil.convertScopedTypesName(name);
      if (convertedName.equals(name)) return path;

      String subPath = path.substring(name.length());
      return convertedName + subPath;
    }
    return path;
  }

  /**
   * Walks from the outermost directory under parentToStop down to the imported file itself;
   * nothing is visited when parentToStop is not an ancestor.
   */
  protected boolean processHierarchy(@NotNull VirtualFile parentToStop,
                                     @NotNull HierarchyProcessor parentFileProcessor) {
    return processElements(ContainerUtil.reverse(collectParents(myFileToImport, parentToStop)), parentFileProcessor);
  }

  /**
   * Checks for cancellation before each element; elements that checkSymbol rejects are skipped,
   * and the first false from fileProcessor ends the walk.
   */
  protected boolean processElements(@NotNull List<VirtualFile> elementsToProcess,
                                    @NotNull HierarchyProcessor fileProcessor) {
    for (VirtualFile moduleFileOrDirectory : elementsToProcess) {
      ProgressManager.checkCanceled();
      ResolvedElement resolved = checkSymbol(moduleFileOrDirectory, true);
      if (resolved != null && !fileProcessor.process(resolved.moduleFileOrDirectory, resolved.resolvedFile, resolved.importedDescriptor)) {
        return false;
      }
    }
    return true;
  }

  /**
   * The list starts with dstFile and climbs upward, excluding parentToStop. It is emptied if
   * parentToStop is never reached. Example: /a/b/c.ts with stop /a gives [c.ts, /a/b]; with stop
   * /x it gives [].
   */
  @NotNull
  protected static List<VirtualFile> collectParents(@NotNull VirtualFile dstFile, @NotNull VirtualFile parentToStop) {
    List<VirtualFile> parents = ContainerUtil.newArrayList(dstFile);
    boolean hasParent = false;
    for (VirtualFile parent = dstFile.getParent(); parent != null; parent = parent.getParent()) {
      ProgressManager.checkCanceled();
      if (parentToStop.equals(parent)) {
        hasParent = true;
        break;
      }
      parents.add(parent);
    }
    return hasParent ? parents : ContainerUtil.emptyList();
  }

  /**
   * Null unless getLinkedPackage finds a node_modules entry that links back to importRoot.
   */
  @Nullable
  protected JSSymlinkLinkedProject getLinkedProject(@NotNull VirtualFile importRoot,
                                  @Nullable VirtualFile nodeModules,
                                  @Nullable String packageName) {
    VirtualFile linkedPackage = getLinkedPackage(importRoot, nodeModules, packageName);
    if (linkedPackage == null) return null;

    return new JSSymlinkLinkedProject(importRoot, linkedPackage, packageName);
  }

  @NotNull
  public final List<JSImportDescriptor> getMappingsForBaseUrl(@NotNull VirtualFile baseUrl,
                                                              @NotNull Collection<? extends JSModulePathSubstitution> mappings) {
    return getMappingsForBaseUrl(Collections.singleton(baseUrl), mappings);
  }

  /**
   * Returns an empty list when path mappings are disabled. Otherwise it tries every non-empty
   * mapping of every substitution against every base URL, and orders the results with
   * compareMappings; the sort is stable, so ties keep this order.
   */
  @NotNull
  public final List<JSImportDescriptor> getMappingsForBaseUrl(@NotNull Collection<VirtualFile> baseUrls,
                                                              @NotNull Collection<? extends JSModulePathSubstitution> mappings) {
    if (!myConfiguration.usePathMappings()) return Collections.emptyList();

    List<Pair<@NotNull JSImportDescriptor, @NotNull String>> candidates = new SmartList<>();

    for (JSModulePathSubstitution substitution : mappings) {
      for (String mapping : substitution.getMappings()) {
        if (StringUtil.isEmpty(mapping)) continue;
        for (VirtualFile baseUrl: baseUrls) {
          JSImportDescriptor possibleMapping = getModuleNameForMapping(baseUrl, substitution, mapping);
          if (possibleMapping != null) {
            candidates.add(Pair.create(possibleMapping, mapping));
          }
        }
      }
    }

    Collections.sort(
      candidates,
      (left, right) ->
        compareMappings(left.first.getModuleDescriptor(), left.second, right.first.getModuleDescriptor(),
                        right.second));

    return StreamEx.of(candidates).map(candidate -> candidate.first).toList();
  }

  private static int compareMappings(@Nullable JSModuleDescriptor oldInfo,
                                     @Nullable String oldMapping,
                                     @NotNull JSModuleDescriptor newInfo,
                                     @NotNull String newMapping) {
    if (oldInfo == null || oldMapping == null) return 1;

    String oldInfoPath = oldInfo.getModuleName();
    String newInfoPath = newInfo.getModuleName();
    if (!oldMapping.equals(newMapping)) {
      if (newInfoPath.startsWith(oldInfoPath + "/")) return -1;
      if (oldInfoPath.startsWith(newInfoPath + "/")) return 1;
      if (oldMapping.startsWith(newMapping)) return -1;
      if (newMapping.startsWith(oldMapping)) return 1;
    }
    return oldInfoPath.length() - newInfoPath.length();
  }

  protected boolean processModuleNameInfo(@NotNull JSImportDescriptorProcessor processor, @NotNull JSModuleNameInfo info) {
    return processor.processDescriptor(createSimpleDescriptor(info));
  }

  @NotNull
  protected JSImportDescriptor createSimpleDescriptor(@NotNull JSModuleNameInfo info) {
    return new JSSimpleImportDescriptor(info, getInfoElementToImport());
  }

  /**
   * BARE imports, non-JS elements and elements without an exported name all get BARE_INFO.
   * Otherwise the descriptor carries the exported name, the requested local name, the import type
   * and the prefix kind detected for the place.
   */
  @NotNull
  protected JSImportedElementDescriptor getInfoElementToImport() {
    if (myImportType == ES6ImportPsiUtil.ImportExportType.BARE) {
      return ES6ImportPsiUtil.BARE_INFO;
    }
    String elementName = myElementToImport instanceof JSElement ? ES6ImportPsiUtil.getExportedElementName((JSElement)myElementToImport)
                                                                : null;
    return elementName == null
           ? ES6ImportPsiUtil.BARE_INFO
           : new ES6ImportPsiUtil.CreateImportExportInfo(elementName, myImportedName, myImportType,
                                                         ES6AddImportExecutor.detectPrefixKind(myElementToImport, myPlace));
  }

  /**
   * Returns nodeModules/packageName only when it exists, is not importRoot itself, and its
   * canonical file is importRoot, as happens for a symlink such as app/node_modules/my-lib
   * pointing to /r/lib.
   */
  @Nullable
  protected static VirtualFile getLinkedPackage(@NotNull VirtualFile importRoot,
                                                  @Nullable VirtualFile nodeModules,
                                                  @Nullable String packageName) {
    if (packageName == null || nodeModules == null) return null;

    VirtualFile linkedPackage = nodeModules.findFileByRelativePath(packageName);
    if (linkedPackage == null || importRoot.equals(linkedPackage)) return null;
    if (!Objects.equals(linkedPackage.getCanonicalFile(), importRoot)) return null;
    return linkedPackage;
  }

  /**
   * Returning false stops processElements and, through it, the whole search.
   */
  protected interface HierarchyProcessor {
    boolean process(@NotNull VirtualFile candidate,
                    @NotNull VirtualFile resolvedFile,
                    @NotNull JSImportedElementDescriptor elementDescriptor);
  }

  /**
   * moduleFileOrDirectory is the file or directory the specifier is written for; resolvedFile is
   * the file that specifier resolves to.
   */
  public static final class ResolvedElement {
    final VirtualFile moduleFileOrDirectory;
    final VirtualFile resolvedFile;
    final JSImportedElementDescriptor importedDescriptor;

    public ResolvedElement(@Nullable VirtualFile moduleFileOrDirectory,
                           @NotNull VirtualFile resolvedFile,
                           @NotNull JSImportedElementDescriptor descriptor) {
      this.moduleFileOrDirectory = moduleFileOrDirectory;
      this.resolvedFile = resolvedFile;
      importedDescriptor = descriptor;
    }
  }
}
