/*
 * Finds the runtime dependencies of modules packaged in a Java EE artifact that the artifact
 * itself does not contain, and reports them as warnings with quick fixes on an
 * ArtifactProblemsHolder. processWebApplication gathers the contents of the WAR's WEB-INF/classes
 * and WEB-INF/lib into collectors and passes them to checkDependencies. checkDependencies walks
 * each used module's production runtime order entries and checks every library and Java module
 * against those collectors plus any extra available ones. When a library's missing jars all have a
 * relative path, it becomes one classpath warning; other missing libraries and modules become
 * problem objects that act as their own quick fix and add scope-change fixes when registered.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.javaee.J2EEBundle;
import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.roots.DependencyScope;
import com.intellij.openapi.roots.ExportableOrderEntry;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleOrderEntry;
import com.intellij.openapi.roots.ModuleRootModel;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderEnumerationHandler;
import com.intellij.openapi.roots.OrderEnumerator;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryType;
import com.intellij.openapi.roots.libraries.PersistentLibraryKind;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.impl.artifacts.PackagingElementPath;
import com.intellij.packaging.ui.ArtifactEditor;
import com.intellij.packaging.ui.ArtifactEditorContext;
import com.intellij.packaging.ui.ArtifactProblemQuickFix;
import com.intellij.packaging.ui.ArtifactProblemsHolder;
import com.intellij.util.ArrayUtil;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the problems holder for the whole check; subclasses reach the artifact type and resolving
 * context through the protected fields.
 */
public class JavaeeArtifactDependenciesChecker {
  protected final ArtifactType myArtifactType;
  private final ArtifactProblemsHolder myManager;
  protected final PackagingElementResolvingContext myContext;

  public JavaeeArtifactDependenciesChecker(ArtifactProblemsHolder manager, ArtifactType artifactType) {
    // The context comes from the holder, so the root models and facets consulted later are the
    // ones that holder resolves against.
    myContext = manager.getContext();
    myManager = manager;
    myArtifactType = artifactType;
  }

  /**
   * Only modules used by collectors are checked, while availableElementsCollectors only count as
   * places where a dependency is already present; warnings go to myManager.
   */
  protected void checkDependencies(LibrariesAndModulesCollector[] collectors,
                                   CompositePackagingElement<?> elementWithManifest,
                                   Map<VirtualFile, String> jarsToRelativePaths,
                                   PackagingElementPath pathToElement,
                                   LibrariesAndModulesCollector... availableElementsCollectors) {
    // findLastArtifact may return null; the classpath fix below then falls back to the editor of
    // the artifact being checked.
    Artifact artifact = pathToElement.findLastArtifact(myContext);
    Set<Module> checkedModules = new HashSet<>();
    // Merged so that a library or module found in either the checked or the merely available
    // collectors counts as present.
    LibrariesAndModulesCollector[] allCollectors = ArrayUtil.mergeArrays(collectors, availableElementsCollectors);
    for (LibrariesAndModulesCollector collector : collectors) {
      for (Pair<Module, List<PackagingElement<?>>> pair : collector.getUsedModules()) {
        Module module = pair.getFirst();
        // Set.add returns false for a module already seen, so a module used from both
        // WEB-INF/classes and WEB-INF/lib is checked once; modules whose enumeration handler
        // forbids recursive processing are skipped.
        if (!checkedModules.add(module) || !shouldProcessRecursively(module)) continue;

        ModuleRootModel rootModel = myContext.getModulesProvider().getRootModel(module);
        List<MissingElementInArtifactProblem> problems = new ArrayList<>();
        // productionOnly drops TEST entries and runtimeOnly drops PROVIDED ones, which is why the
        // scope fixes offered later make a warning go away; returning true keeps the enumeration
        // going.
        rootModel.orderEntries().productionOnly().runtimeOnly().forEach(
          entry -> {
            if (entry instanceof LibraryOrderEntry) {
              LibraryOrderEntry entry1 = (LibraryOrderEntry)entry;
              Library library = entry1.getLibrary();
              // Skips unresolved entries, libraries whose type rejects this module, libraries
              // already included as a whole, and standard Java EE libraries.
              if (library == null || !isSuitableForModule(library, module) || containsLibrary(allCollectors, library) ||
                  JavaeeArtifactTypeBase.isStandardJavaeeLibrary(library)) return true;

              // A library not included as a whole may still have some class roots packaged one by
              // one, so only roots absent from every collector count; e.g. with a.jar in
              // WEB-INF/lib and b.jar nowhere, missingRoots is [b.jar].
              List<VirtualFile> missingRoots = getMissingRoots(allCollectors, library.getFiles(OrderRootType.CLASSES));
              if (!missingRoots.isEmpty()) {
                final List<String> classpath = new ArrayList<>();
                boolean allJarsFound = true;
                for (VirtualFile root : missingRoots) {
                  // The map gives a relative path for jars reachable elsewhere in the artifact; a
                  // single root without one means the library cannot be reached through the
                  // manifest classpath.
                  String path = jarsToRelativePaths.get(root);
                  if (path != null) {
                    classpath.add(path);
                  }
                  else {
                    allJarsFound = false;
                  }
                }
                if (allJarsFound) {
                  // The joined list is cut to 50 characters with an ellipsis so the message stays
                  // short, while the size argument still reports the full count.
                  String jars = StringUtil.first(StringUtil.join(classpath, ", "), 50, true);
                  String message = J2EEBundle.message("dependency.missing.from.the.classpath", jars, classpath.size(),
                                                      elementWithManifest.getName());
                  ArtifactProblemQuickFix fix = new ArtifactProblemQuickFix(J2EEBundle.message("label.add.jars.to.classpath")) {
                    @Override
                    public void performFix(ArtifactEditorContext context) {
                      ArtifactEditor editor = artifact != null ? context.getOrCreateEditor(artifact) : context.getThisArtifactEditor();
                      editor.addToClasspath(elementWithManifest, classpath);
                    }
                  };
                  // Registered right away and with its own fix, so it never takes part in the
                  // add-all fix collected in problems.
                  myManager.registerWarning(message, "jars-missing-from-classpath", pair.getSecond(), fix);
                }
                else {
                  String message = J2EEBundle.message("library.0.required.for.module.1.is.missing.from.the.artifact",
                                                      library.getPresentableName(), module.getName());
                  // At least one missing jar has no relative path, so the whole library is
                  // reported and deferred to problems for the shared add-all fix.
                  problems.add(new MissingLibraryInArtifactProblem(module, library, message, (LibraryOrderEntry)entry, pair.getSecond()));
                }
              }
            }
            else if (entry instanceof ModuleOrderEntry) {
              ModuleOrderEntry entry1 = (ModuleOrderEntry)entry;
              Module dependency = entry1.getModule();
              // Only Java modules are required in the artifact; dependencies on other module types
              // are ignored.
              if (dependency != null && ModuleType.get(dependency) instanceof JavaModuleType) {
                if (!containsModule(allCollectors, dependency)) {
                  String errorMessage = J2EEBundle.message("module.0.required.for.module.1.is.missing.from.the.artifact",
                                                           dependency.getName(), module.getName());
                  problems.add(new MissingModuleInArtifactProblem(module, dependency, errorMessage, entry1, pair.getSecond()));
                }
              }
            }
            return true;
          });
        // The shared fix is only built for two or more problems; with one, the problem's own fix
        // already covers it, and the same instance is offered on every warning.
        ArtifactProblemQuickFix addAllDependenciesFix = null;
        if (problems.size() > 1) {
          addAllDependenciesFix = new AddAllDependenciesQuickFix(problems, module);
        }
        for (MissingElementInArtifactProblem problem : problems) {
          problem.registerWarning(myManager, addAllDependenciesFix);
        }
      }
    }
  }

  /**
   * Returns false as soon as an applicable handler disables recursive processing; with no
   * registered factories every module is processed.
   */
  private static boolean shouldProcessRecursively(Module module) {
    for (OrderEnumerationHandler.Factory factory : OrderEnumerationHandler.EP_NAME.getExtensions()) {
      if (factory.isApplicable(module) && !factory.createHandler(module).shouldProcessDependenciesRecursively()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Libraries without a kind suit every module; otherwise the library type decides, using the
   * context's facets provider.
   */
  private boolean isSuitableForModule(@NotNull Library library, @NotNull Module module) {
    PersistentLibraryKind<?> kind = ((LibraryEx)library).getKind();
    if (kind == null) return true;
    return LibraryType.findByKind(kind).isSuitableModule(module, myContext.getFacetsProvider());
  }

  /**
   * A problem is also its "add to artifact" quick fix: subclasses supply performFix and may offer
   * a recursive variant.
   */
  private static abstract class MissingElementInArtifactProblem extends ArtifactProblemQuickFix {
    private final String myProblemTypeId;
    private final ExportableOrderEntry myOrderEntry;
    private final Module myModule;
    private final List<PackagingElement<?>> myModuleElementPath;
    @Nls(capitalization = Nls.Capitalization.Sentence)
    private final String myErrorMessage;

    private MissingElementInArtifactProblem(@NlsContexts.Label String actionName,
                                            String problemTypeId,
                                            ExportableOrderEntry orderEntry,
                                            Module module,
                                            List<PackagingElement<?>> moduleElementPath,
                                            @Nls(capitalization = Nls.Capitalization.Sentence) String errorMessage) {
      super(actionName);
      myProblemTypeId = problemTypeId;
      myOrderEntry = orderEntry;
      myModule = module;
      myModuleElementPath = moduleElementPath;
      myErrorMessage = errorMessage;
    }

    public void registerWarning(@NotNull ArtifactProblemsHolder problemsHolder, @Nullable ArtifactProblemQuickFix addAllFix) {
      // Both scope fixes are always offered, since moving the entry to TEST or PROVIDED removes it
      // from the production runtime enumeration.
      ArtifactProblemQuickFix[] scopeFixes = {
        createSetDependencyScopeFix(myModule, myOrderEntry, DependencyScope.TEST),
        createSetDependencyScopeFix(myModule, myOrderEntry, DependencyScope.PROVIDED)
      };
      // packNullables drops the absent recursive and add-all fixes, so the order is: this fix,
      // recursive fix, add-all fix, then the two scope fixes.
      List<ArtifactProblemQuickFix> includeFixes = ContainerUtil.packNullables(this, getIncludeRecursivelyFix(), addAllFix);
      ArtifactProblemQuickFix[] fixes = ArrayUtil.mergeArrays(includeFixes.toArray(new ArtifactProblemQuickFix[0]), scopeFixes);
      problemsHolder.registerWarning(myErrorMessage, myProblemTypeId, myModuleElementPath, fixes);
    }

    /**
     * Defaults to none; only a missing module offers a recursive fix.
     */
    @Nullable
    public ArtifactProblemQuickFix getIncludeRecursivelyFix() {
      return null;
    }
  }

  private static @NotNull ArtifactProblemQuickFix createSetDependencyScopeFix(Module module,
                                                                              OrderEntry entry,
                                                                              DependencyScope scope) {
    // The fix looks the entry up in the modifiable model by compareTo rather than by identity,
    // since the entry came from the root model read during the check; only the first match is
    // changed.
    return new ArtifactProblemQuickFix(J2EEBundle.message("artifact.dependencies.checker.label.change.scope.to", entry.getPresentableName(), scope.toString())) {
      @Override
      public void performFix(final ArtifactEditorContext context) {
        ModifiableRootModel model = context.getOrCreateModifiableRootModel(module);
        for (OrderEntry orderEntry : model.getOrderEntries()) {
          if (orderEntry.compareTo(entry) == 0) {
            ((ExportableOrderEntry)orderEntry).setScope(scope);
            break;
          }
        }
      }
    };
  }

  /**
   * Linear scan over every collector's used modules, compared with equals.
   */
  private static boolean containsModule(LibrariesAndModulesCollector[] collectors, Module module) {
    for (LibrariesAndModulesCollector collector : collectors) {
      for (Pair<Module, List<PackagingElement<?>>> pair : collector.getUsedModules()) {
        if (pair.getFirst().equals(module)) return true;
      }
    }
    return false;
  }

  private static boolean containsLibrary(LibrariesAndModulesCollector[] collectors, Library library) {
    for (LibrariesAndModulesCollector collector : collectors) {
      if (collector.getIncludedLibraries().contains(library)) return true;
    }
    return false;
  }

  /**
   * File-level lookup used by getMissingRoots, separate from the whole-library check in
   * containsLibrary.
   */
  private static boolean containsLibraryFile(LibrariesAndModulesCollector[] collectors, VirtualFile file) {
    for (LibrariesAndModulesCollector collector : collectors) {
      if (collector.getIncludedLibraryFiles().contains(file)) return true;
    }
    return false;
  }

  /**
   * Keeps the order of roots; the result is empty when every root is found or the library has no
   * class roots.
   */
  private static List<VirtualFile> getMissingRoots(LibrariesAndModulesCollector[] collectors, VirtualFile[] roots) {
    List<VirtualFile> missingRoots = new SmartList<>();
    for (VirtualFile root : roots) {
      if (!containsLibraryFile(collectors, root)) {
        missingRoots.add(root);
      }
    }
    return missingRoots;
  }

  /**
   * The two directories get separate collectors that differ only in their boolean flag, and both
   * are checked; availableElementsCollectors only widen what counts as present.
   */
  public void processWebApplication(CompositePackagingElement<?> warRoot,
                                    PackagingElementPath pathToWar,
                                    Map<VirtualFile, String> jarsToRelativePaths,
                                    LibrariesAndModulesCollector... availableElementsCollectors) {
    LibrariesAndModulesCollector classesCollector = new LibrariesAndModulesCollector(myContext, myArtifactType, false);
    ArtifactUtil.processDirectoryChildren(warRoot, pathToWar, "WEB-INF/classes", myContext, myArtifactType, classesCollector);
    LibrariesAndModulesCollector jarsCollector = new LibrariesAndModulesCollector(myContext, myArtifactType, true);
    ArtifactUtil.processDirectoryChildren(warRoot, pathToWar, "WEB-INF/lib", myContext, myArtifactType, jarsCollector);
    checkDependencies(new LibrariesAndModulesCollector[]{classesCollector, jarsCollector}, warRoot, jarsToRelativePaths, pathToWar,
                      availableElementsCollectors);
  }

  /**
   * Reports a Java module dependency that is missing; its own fix adds just that module, while the
   * recursive fix also adds what it depends on.
   */
  private static class MissingModuleInArtifactProblem extends MissingElementInArtifactProblem {
    private final Module myDependency;

    MissingModuleInArtifactProblem(Module module, Module dependency,
                                   @Nls(capitalization = Nls.Capitalization.Sentence) String errorMessage,
                                   ModuleOrderEntry moduleOrderEntry, List<PackagingElement<?>> moduleElementPath) {
      super(J2EEBundle.message("missing.module.in.artifact.label.add.to.artifact", dependency.getName()),
            "module-missing-from-artifact",
            moduleOrderEntry, module, moduleElementPath, errorMessage);
      myDependency = dependency;
    }

    @Override
    public void performFix(ArtifactEditorContext context) {
      // Always acts on the editor of the artifact being checked, not on the artifact found from
      // the path.
      context.getThisArtifactEditor().putModuleIntoDefaultLocation(myDependency);
    }

    @Nullable
    @Override
    public ArtifactProblemQuickFix getIncludeRecursivelyFix() {
      return new AddModuleDependenciesRecursivelyQuickFix(myDependency);
    }
  }

  /**
   * Adds a module together with every module and library reachable from it at production runtime,
   * excluding the SDK.
   */
  private static class AddModuleDependenciesRecursivelyQuickFix extends ArtifactProblemQuickFix {
    private final Module myModule;

    AddModuleDependenciesRecursivelyQuickFix(Module module) {
      super(J2EEBundle.message("artifact.dependency.checker.add.dependencies.recursively.fix.name", module.getName()));
      myModule = module;
    }

    @Override
    public void performFix(ArtifactEditorContext context) {
      // Root models are read through the editor context's modules provider, and the same
      // enumerator is used for both passes below.
      OrderEnumerator enumerator = OrderEnumerator.orderEntries(myModule).using(context.getModulesProvider())
        .productionOnly().runtimeOnly().withoutSdk().recursively();
      enumerator.forEachModule(module -> {
        context.getThisArtifactEditor().putModuleIntoDefaultLocation(module);
        return true;
      });
      // Libraries are added after all modules, each at its default location in this artifact.
      enumerator.forEachLibrary(library -> {
        context.getThisArtifactEditor().putLibraryIntoDefaultLocation(library);
        return true;
      });
    }
  }

  /**
   * A missing library offers no recursive fix, so the add-all fix falls back to this fix's
   * performFix.
   */
  private static class MissingLibraryInArtifactProblem extends MissingElementInArtifactProblem {
    private final Library myLibrary;

    MissingLibraryInArtifactProblem(Module module, Library library,
                                    @Nls(capitalization = Nls.Capitalization.Sentence) String message,
                                    LibraryOrderEntry libraryEntry,
                                    List<PackagingElement<?>> moduleElementPath) {
      super(J2EEBundle.message("missing.module.in.artifact.label.add.to.artifact", library.getPresentableName()),
            "library-missing-from-artifact",
            libraryEntry, module, moduleElementPath, message);
      myLibrary = library;
    }

    @Override
    public void performFix(ArtifactEditorContext context) {
      context.getThisArtifactEditor().putLibraryIntoDefaultLocation(myLibrary);
    }
  }

  /**
   * Applies every problem collected for one module; e.g. for [module X missing, library L missing]
   * it adds X with its runtime dependencies, then puts L into its default location.
   */
  private static class AddAllDependenciesQuickFix extends ArtifactProblemQuickFix {
    private final List<MissingElementInArtifactProblem> myProblems;

    AddAllDependenciesQuickFix(List<MissingElementInArtifactProblem> problems, Module module) {
      super(J2EEBundle.message("artifact.dependency.checker.add.all.dependencies.fix.name", module.getName()));
      myProblems = problems;
    }

    @Override
    public void performFix(ArtifactEditorContext context) {
      for (MissingElementInArtifactProblem problem : myProblems) {
        // Prefers the recursive fix so that a module's own dependencies are added too; problems
        // without one use their plain add fix.
        ArtifactProblemQuickFix fix = problem.getIncludeRecursivelyFix();
        if (fix != null) {
          fix.performFix(context);
        }
        else {
          problem.performFix(context);
        }
      }
    }
  }
}
