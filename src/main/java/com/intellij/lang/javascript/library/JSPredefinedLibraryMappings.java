/*
 * Records where the project's mappings for predefined libraries differ from the libraries'
 * defaults, and replays those differences into a ScriptingLibraryMappings. Two sorted name sets
 * hold the libraries with no mappings left (excluded) and the libraries with no defaults that are
 * now associated with the project (included). fillState recomputes both sets from the live
 * mappings and writes them as XML children, while loadState reads them back and applies them to
 * every library. setMissingPredefinedLibraries does the applying, and it remembers which library
 * names it saw so that updateMappings can limit later passes to newly appeared libraries.
 */
package com.intellij.lang.javascript.library;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.webcore.libraries.ScriptingLibraryMappings;
import com.intellij.webcore.libraries.ScriptingLibraryModel;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class JSPredefinedLibraryMappings {

  static final String EXCLUDED_PREDEFINED_LIBRARY = "excludedPredefinedLibrary";
  static final String INCLUDED_PREDEFINED_LIBRARY = "includedPredefinedLibrary";
  static final String PREDEFINED_LIBRARY_NAME = "name";
  /**
   * Library names seen by the last setMissingPredefinedLibraries call; used only when
   * processNewOnly is true.
   */
  @NotNull
  private Set<String> myPrevPredefinedLibraryNames = Collections.emptySet();
  /**
   * Names from the previous updateMappings call; read only in unit-test mode to limit
   * recomputation.
   */
  @NotNull
  private Set<String> myLastPredefinedLibraryNames = Collections.emptySet();

  private final Set<String> myExcludedPredefinedLibraryNames = new TreeSet<>();
  private final Set<String> myIncludedPredefinedLibraryNames = new TreeSet<>();
  private final Project myProject;

  JSPredefinedLibraryMappings(@NotNull Project project) {myProject = project;}

  /**
   * Only the excluded set is cleared before reading; names read for the included set are added to
   * its existing contents. The apply pass then covers every library, not just new ones.
   */
  public void loadState (@NotNull ScriptingLibraryMappings mappings, @NotNull Element state) {
    myExcludedPredefinedLibraryNames.clear();
    loadLibrariesFromState(state, EXCLUDED_PREDEFINED_LIBRARY, myExcludedPredefinedLibraryNames);
    loadLibrariesFromState(state, INCLUDED_PREDEFINED_LIBRARY, myIncludedPredefinedLibraryNames);
    setMissingPredefinedLibraries(mappings, false);
  }

  public void updateLibraryStates(@NotNull ScriptingLibraryMappings mappings) {
    updateLibraryStates(mappings, null);
  }

  /**
   * A null allowed set means every predefined library is considered. Libraries whose mappings
   * equal their defaults are recorded in neither set. For example, defaults [root] with no
   * mappings gives excluded, and no defaults with a project association gives included. Any other
   * difference is not recorded.
   */
  public void updateLibraryStates(@NotNull ScriptingLibraryMappings mapping, @Nullable Set<String> allowedPredefinedLibraryNames) {
    myExcludedPredefinedLibraryNames.clear();
    myIncludedPredefinedLibraryNames.clear();

    for (ScriptingLibraryModel model : getPredefinedLibraryModules()) {
      if (allowedPredefinedLibraryNames != null && !allowedPredefinedLibraryNames.contains(model.getName())) {
        continue;
      }
      List<VirtualFile> defaultMappings = model.getDefaultMappings();
      List<VirtualFile> mappings = mapping.getMappingsByLibraryName(model.getName());

      // List equality, so the same files in a different order count as a difference.
      if (defaultMappings.equals(mappings)) continue;

      if (mappings.isEmpty()) {
        myExcludedPredefinedLibraryNames.add(model.getName());
      }
      else if (defaultMappings.isEmpty() && ScriptingLibraryMappings.isAssociatedWithProject(mappings)) {
        myIncludedPredefinedLibraryNames.add(model.getName());
      }
    }
  }

  /**
   * TreeSet order makes the output sorted by name, with all included entries written before all
   * excluded ones.
   */
  void fillState(@NotNull ScriptingLibraryMappings mappings, @NotNull Element e) {
    updateLibraryStates(mappings);

    for (String libName : myIncludedPredefinedLibraryNames) {
      Element predefLibsElement = new Element(INCLUDED_PREDEFINED_LIBRARY);
      predefLibsElement.setAttribute(new Attribute(PREDEFINED_LIBRARY_NAME, libName));
      e.addContent(predefLibsElement);
    }

    for (String libName : myExcludedPredefinedLibraryNames) {
      Element predefLibsElement = new Element(EXCLUDED_PREDEFINED_LIBRARY);
      predefLibsElement.setAttribute(new Attribute(PREDEFINED_LIBRARY_NAME, libName));
      e.addContent(predefLibsElement);
    }
  }

  /**
   * Included libraries are associated through associate with a null file. Any other library that
   * has no mappings and is not excluded gets one association per default file. With
   * processNewOnly, names present in the previous pass are skipped.
   */
  void setMissingPredefinedLibraries(ScriptingLibraryMappings mapping, boolean processNewOnly) {
    Set<String> predefinedLibraryNames = new HashSet<>();
    JSPredefinedLibraryManager manager = JSPredefinedLibraryManager.getPredefinedLibraryManager(myProject);
    for (ScriptingLibraryModel model : manager.getLibraryModels()) {
      String libraryName = model.getName();
      predefinedLibraryNames.add(libraryName);

      if (processNewOnly && myPrevPredefinedLibraryNames.contains(libraryName)) {
        continue;
      }
      if (myIncludedPredefinedLibraryNames.contains(libraryName)) {
        mapping.associate(null, libraryName, true);
      } else {
        List<VirtualFile> mappings = mapping.getMappingsByLibraryName(libraryName);
        if (mappings.isEmpty() && !myExcludedPredefinedLibraryNames.contains(libraryName)) {
          List<VirtualFile> defaultMappings = model.getDefaultMappings();
          for (VirtualFile file : defaultMappings) {
            mapping.associate(model, file, true);
          }
        }
      }
    }

    // Holds every current name, including the skipped ones, so each library counts as new only
    // once.
    myPrevPredefinedLibraryNames = predefinedLibraryNames;
  }

  /**
   * In unit-test mode the states are first recomputed for the names from the previous call only.
   * That set starts out empty, so the first call clears both sets and records nothing.
   */
  void updateMappings(ScriptingLibraryMappings mapping) {
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      updateLibraryStates(mapping, myLastPredefinedLibraryNames);
    }
    setMissingPredefinedLibraries(mapping, true);
    myLastPredefinedLibraryNames = ContainerUtil.map2Set(getPredefinedLibraryModules(), ScriptingLibraryModel::getName);
  }

  /**
   * Children that have no name attribute are ignored.
   */
  private static void loadLibrariesFromState(@NotNull Element state, String library, Set<String> names) {
    final List<Element> excludedLibraries = state.getChildren(library);
    for (Element predefLibrary : excludedLibraries) {
      final Attribute libName = predefLibrary.getAttribute(PREDEFINED_LIBRARY_NAME);
      if (libName != null) {
        final String presentationName = libName.getValue();
        names.add(presentationName);
      }
    }
  }

  private Set<ScriptingLibraryModel> getPredefinedLibraryModules() {
    return JSPredefinedLibraryManager.getPredefinedLibraryManager(myProject).getLibraryModels();
  }
}
