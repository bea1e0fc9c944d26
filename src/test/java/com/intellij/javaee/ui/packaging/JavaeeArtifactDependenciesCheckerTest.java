/*
 * Tests the war artifact type's root element check. The check walks the dependencies of each
 * module whose output is in the war. It warns about modules or libraries missing from the artifact
 * and about jars that lie in the artifact but not on the manifest classpath. The fakes provide
 * packaging elements, modules, libraries and per-module order entries, plus a context whose
 * modules provider reads those entries. Warnings and their quick fixes are collected in parallel
 * lists, so fixes.get(i) belongs to warnings.get(i). Performing a fix writes a string into edits
 * through the fake editor.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.facet.FacetsProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.*;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.impl.elements.FileCopyPackagingElement;
import com.intellij.packaging.impl.elements.ModuleOutputPackagingElement;
import com.intellij.packaging.ui.*;
import com.intellij.testFramework.LightVirtualFile;
import org.junit.jupiter.api.Test;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

class JavaeeArtifactDependenciesCheckerTest {
  /**
   * A directory element that adds its children to the child list directly, keeping argument order.
   */
  private static final class Dir extends CompositePackagingElement<Object> {
    private final String myName;

    Dir(String name, PackagingElement<?>... children) {
      super(null);
      myName = name;
      getChildren().addAll(List.of(children));
    }

    @Override public String getName() { return myName; }
    @Override public PackagingElementPresentation createPresentation(ArtifactEditorContext context) { return null; }
  }

  /**
   * A module output element bound to a given module, with no source roots and no presentation.
   */
  private static final class ModuleOutput extends PackagingElement<Object> implements ModuleOutputPackagingElement {
    private final Module myModule;

    ModuleOutput(Module module) { super(null); myModule = module; }

    @Override public String getModuleName() { return myModule.getName(); }
    @Override public Module findModule(PackagingElementResolvingContext context) { return myModule; }
    @Override public Collection<VirtualFile> getSourceRoots(PackagingElementResolvingContext context) { return List.of(); }
    @Override public PackagingElementPresentation createPresentation(ArtifactEditorContext context) { return null; }
  }

  /**
   * A file copy element whose findFile returns the given virtual file.
   */
  private static FileCopyPackagingElement copy(VirtualFile file) {
    return new FileCopyPackagingElement(null) {
      @Override public VirtualFile findFile() { return file; }
      @Override public PackagingElementPresentation createPresentation(ArtifactEditorContext context) { return null; }
    };
  }

  private static Module module(String name) {
    return new Module() {
      @Override public String getName() { return name; }
    };
  }

  /**
   * The library reports its single jar for every root type.
   */
  private static LibraryEx library(String name, VirtualFile jar) {
    return new LibraryEx() {
      @Override public VirtualFile[] getFiles(OrderRootType rootType) { return new VirtualFile[]{jar}; }
      @Override public String getPresentableName() { return name; }
    };
  }

  /**
   * The scope is fixed at creation; setScope does nothing.
   */
  private static LibraryOrderEntry libraryEntry(Library library, DependencyScope scope) {
    return new LibraryOrderEntry() {
      @Override public Library getLibrary() { return library; }
      @Override public String getPresentableName() { return library.getPresentableName(); }
      @Override public DependencyScope getScope() { return scope; }
      @Override public void setScope(DependencyScope scope) { }
    };
  }

  /**
   * Module dependencies are always COMPILE scope.
   */
  private static ModuleOrderEntry moduleEntry(Module module) {
    return new ModuleOrderEntry() {
      @Override public Module getModule() { return module; }
      @Override public String getPresentableName() { return module.getName(); }
      @Override public DependencyScope getScope() { return DependencyScope.COMPILE; }
      @Override public void setScope(DependencyScope scope) { }
    };
  }

  private final Module web = module("web");
  private final Module util = module("util");
  private final VirtualFile guavaJar = new LightVirtualFile("guava.jar", null, "");
  private final VirtualFile commonsJar = new LightVirtualFile("commons.jar", null, "");
  /**
   * Kept in a field because the second test copies its jar into the artifact root.
   */
  private final Library commons = library("commons", commonsJar);
  /** web needs util, guava and commons; junit only for tests. */
  private final Map<Module, OrderEntry[]> entries = Map.of(
    web, new OrderEntry[]{moduleEntry(util), libraryEntry(library("guava", guavaJar), DependencyScope.COMPILE),
      libraryEntry(commons, DependencyScope.RUNTIME), libraryEntry(library("junit", new LightVirtualFile("junit.jar", null, "")), DependencyScope.TEST)},
    util, new OrderEntry[0]);
  /**
   * Filled by the holder on each warning, in report order.
   */
  private final List<String> warnings = new ArrayList<>();
  private final List<ArtifactProblemQuickFix[]> fixes = new ArrayList<>();
  /**
   * Holds "name classpath [paths]" for classpath changes and a bare module or library name for
   * default-location placements.
   */
  private final List<String> edits = new ArrayList<>();

  /**
   * Every fix that edits the artifact lands here, in the order the fixes run.
   */
  private final ArtifactEditor editor = new ArtifactEditor() {
    @Override public void addToClasspath(CompositePackagingElement<?> element, List<String> classpath) { edits.add(element.getName() + " classpath " + classpath); }
    @Override public void putModuleIntoDefaultLocation(Module module) { edits.add(module.getName()); }
    @Override public void putLibraryIntoDefaultLocation(Library library) { edits.add(library.getPresentableName()); }
  };

  private final ArtifactEditorContext context = new ArtifactEditorContext() {
    @Override public Project getProject() { return null; }
    @Override public ModulesProvider getModulesProvider() {
      return new ModulesProvider() {
        @Override public Module[] getModules() { return new Module[]{web, util}; }
        @Override public ModuleRootModel getRootModel(Module module) {
          return new ModuleRootModel() {
            // Returns the order entries from the map; util has none, so walking stops there.
            @Override public OrderEntry[] getOrderEntries() { return entries.get(module); }
          };
        }
      };
    }
    @Override public FacetsProvider getFacetsProvider() { return null; }
    // Both editor getters return the same recording editor, so fixes record through it whichever
    // getter they use.
    @Override public ArtifactEditor getOrCreateEditor(Artifact artifact) { return editor; }
    @Override public ArtifactEditor getThisArtifactEditor() { return editor; }
    @Override public ModifiableRootModel getOrCreateModifiableRootModel(Module module) { return null; }
  };

  /**
   * Builds web.war with WEB-INF/classes holding web's output and WEB-INF/lib holding guava.jar,
   * adds any extra elements at the war root, then runs the check; warnings and fixes accumulate in
   * the test's lists.
   */
  private void check(PackagingElement<?>... elsewhere) {
    ArtifactProblemsHolder holder = new ArtifactProblemsHolder() {
      @Override public PackagingElementResolvingContext getContext() { return context; }
      @Override public void registerWarning(String message, String problemTypeId, List<PackagingElement<?>> pathToPlace, ArtifactProblemQuickFix... quickFixes) {
        warnings.add(problemTypeId + ": " + message);
        fixes.add(quickFixes);
      }
    };
    Dir war = new Dir("web.war", new Dir("WEB-INF", new Dir("classes", new ModuleOutput(web)), new Dir("lib", copy(guavaJar))));
    war.getChildren().addAll(List.of(elsewhere));
    // The check runs with a null second argument.
    WarArtifactType.getInstance().checkRootElement(war, null, holder);
  }

  @Test
  void aModuleAndALibraryMissingFromTheWarAreReportedWithTheirFixes() {
    // guava is packed in WEB-INF/lib and junit is test-scoped, so the two warnings are util and
    // the runtime-scoped commons.
    check();
    assertEquals(List.of("module-missing-from-artifact: Module 'util' required for module 'web' is missing from the artifact",
                         "library-missing-from-artifact: Library 'commons' required for module 'web' is missing from the artifact"), warnings);
    // The module warning carries five fixes; the third, adding all dependencies of web, is the one
    // shared with the library warning.
    assertEquals(List.of("Add 'util' to the artifact", "Add 'util' and its dependencies to the artifact",
                         "Add all dependencies of 'web' to the artifact", "Change scope of 'util' to TEST", "Change scope of 'util' to PROVIDED"),
                 Arrays.stream(fixes.get(0)).map(ArtifactProblemQuickFix::getActionName).toList());
    // The library has no recursive fix: its own fix comes straight before the shared one.
    ArtifactProblemQuickFix addAll = fixes.get(1)[1];
    // Same instance, not just the same action name.
    assertSame(fixes.get(0)[2], addAll);
    // Runs with the recording context, so the result shows up in edits.
    addAll.performFix(context);
    // The shared fix places util and then commons, following web's order entries.
    assertEquals(List.of("util", "commons"), edits);
  }

  @Test
  void aLibraryWhoseJarsAreElsewhereInTheArtifactOnlyNeedsTheManifestClasspath() {
    // commons.jar is packed at the war root under lib rather than in WEB-INF/lib.
    check(new Dir("lib", copy(commonsJar)));
    // The jars are reported at once; the missing modules and libraries after the module's entries are walked.
    assertEquals(List.of("jars-missing-from-classpath: Jar lib/commons.jar missing from the manifest classpath of 'web.war'",
                         "module-missing-from-artifact: Module 'util' required for module 'web' is missing from the artifact"), warnings);
    // The jar warning's first fix adds lib/commons.jar to the manifest classpath of web.war.
    fixes.get(0)[0].performFix(context);
    assertEquals(List.of("web.war classpath [lib/commons.jar]"), edits);
  }
}
