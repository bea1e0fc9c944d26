/*
 * Exercises the predefined JS library manager and the mappings behind it against a stub provider.
 * The provider supplies two library models and fixed sets of required files; one of those files is
 * marked invalid before each test. Each test registers the provider, builds the manager and
 * mappings, and answers project service lookups with them. It then checks how stored include and
 * exclude choices shape resolve sets, lookups and the written state.
 */
package com.intellij.lang.javascript.library;

import com.intellij.lang.javascript.dialects.JSLanguageLevel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.webcore.libraries.ScriptingLibraryMappings;
import com.intellij.webcore.libraries.ScriptingLibraryModel;
import org.jdom.Element;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class JSPredefinedLibraryManagerTest {
  /**
   * VirtualFile stub with a path under /lib/ and a validity flag the tests can switch off.
   */
  private static final class File extends VirtualFile {
    private final String myName;
    boolean valid = true;

    File(String name) {
      myName = name;
    }

    @Override
    public String getName() {
      return myName;
    }

    @Override
    public String getPath() {
      return "/lib/" + myName;
    }

    @Override
    public boolean isValid() {
      return valid;
    }
  }

  private final File jqueryFile = new File("jquery.d.ts");
  private final File domFile = new File("lib.dom.d.ts");
  private final File es6File = new File("lib.es6.d.ts");
  private final File es5File = new File("lib.es5.d.ts");
  private final File indexOnlyFile = new File("globals.d.ts");
  private final File gone = new File("gone.d.ts");

  /**
   * Collections.singletonList is used because List.of cannot hold the null element.
   */
  private final ScriptingLibraryModel jquery =
    new ScriptingLibraryModel("jquery", Set.of(jqueryFile), Collections.singletonList(null), false);
  private final ScriptingLibraryModel dom = new ScriptingLibraryModel("DOM", Set.of(domFile), List.of(), true);

  /**
   * The resolve set includes gone, which is invalid in every test; the ES5 set and the index-only
   * set hold one file each.
   */
  private final JSPredefinedLibraryProvider provider = new JSPredefinedLibraryProvider() {
    @Override
    public ScriptingLibraryModel[] getPredefinedLibraries(Project project) {
      return new ScriptingLibraryModel[]{jquery, dom};
    }

    @Override
    public Set<VirtualFile> getRequiredLibraryFilesToIndex() {
      return Set.of(indexOnlyFile);
    }

    @Override
    public Set<VirtualFile> getRequiredLibraryFilesForResolve() {
      return Set.of(es6File, gone);
    }

    @Override
    public Set<VirtualFile> getRequiredLibraryFilesForResolveES5() {
      return Set.of(es5File);
    }
  };

  private JSPredefinedLibraryManager manager;
  private JSLibraryMappings mappings;

  /**
   * The fields are read at lookup time, so the service lookups return whatever register last
   * assigned.
   */
  private final Project project = new Project() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      if (serviceClass == JSPredefinedLibraryManager.class) return serviceClass.cast(manager);
      if (serviceClass == JSLibraryMappings.class) return serviceClass.cast(mappings);
      return null;
    }
  };

  @BeforeEach
  void register() {
    // Reset for each test, since gone must be invalid before the manager first looks at it.
    gone.valid = false;
    JSPredefinedLibraryProvider.EP_NAME.registerExtension(provider);
    // The manager and mappings are created after registration so that they see this provider.
    manager = new JSPredefinedLibraryManager(project);
    mappings = new JSLibraryMappings(project);
  }

  @AfterEach
  void unregister() {
    // Removing the provider from the extension list keeps it from leaking into later tests.
    JSPredefinedLibraryProvider.EP_NAME.getExtensionList().remove(provider);
  }

  @Test
  void storedChoicesDecideWhichPredefinedLibrariesResolveSees() {
    Element state = new Element("state");
    state.addContent(new Element(JSPredefinedLibraryMappings.EXCLUDED_PREDEFINED_LIBRARY)
                       .setAttribute(JSPredefinedLibraryMappings.PREDEFINED_LIBRARY_NAME, "jquery"));
    mappings.loadState(state);

    // jquery was excluded, so it is not mapped to its default (the whole project) and resolve does not see it
    assertEquals(List.of(), mappings.getMappingsByLibraryName("jquery"));
    // Resolve sees the ES6 required file and the DOM library only; jquery is excluded and gone is
    // dropped as invalid.
    assertEquals(Set.of(es6File, domFile), manager.getLibraryFilesForResolve());
    // All library files also take in the index-only file.
    assertEquals(Set.of(es6File, domFile, indexOnlyFile), manager.getLibraryFiles());
    assertSame(indexOnlyFile, manager.findPredefinedFileByName("globals.d.ts"));
    // An invalid predefined file is not found by name.
    assertNull(manager.findPredefinedFileByName("gone.d.ts"));
    assertEquals(Set.of(es5File), manager.getRequiredLibraryFilesForResolve(JSLanguageLevel.ES5));
    // Asking by language level returns the provider's raw set, so gone is still there.
    assertEquals(Set.of(es6File, gone), manager.getRequiredLibraryFilesForResolve(JSLanguageLevel.ES6));
    // The models still include jquery although it is excluded from resolve.
    assertEquals(Set.of(jquery, dom), manager.getLibraryModels());

    // the exclusion is written back
    Element written = mappings.getState();
    assertEquals(List.of("jquery"), names(written, JSPredefinedLibraryMappings.EXCLUDED_PREDEFINED_LIBRARY));
    assertEquals(List.of(), names(written, JSPredefinedLibraryMappings.INCLUDED_PREDEFINED_LIBRARY));
  }

  @Test
  void aLibraryWithoutChoiceTakesItsDefaultMappingAndResolveSeesIt() {
    mappings.loadState(new Element("state"));

    // With no stored choice, jquery is mapped to the whole project and therefore joins the resolve
    // set.
    assertTrue(JSLibraryMappings.isAssociatedWithProject(mappings.getMappingsByLibraryName("jquery")));
    assertEquals(Set.of(es6File, domFile, jqueryFile), manager.getLibraryFilesForResolve());
    assertTrue(manager.isPredefinedFile(jqueryFile));
    // the default mapping is no choice, so nothing is written
    Element written = mappings.getState();
    assertEquals(List.of(), names(written, JSPredefinedLibraryMappings.EXCLUDED_PREDEFINED_LIBRARY));
  }

  @Test
  void aLibraryTurnedOnForTheProjectIsStoredAsIncluded() {
    // A null file here means the whole project; the name is stored under the included kind.
    mappings.associate(null, "DOM", true);
    Element written = mappings.getState();
    assertEquals(List.of("DOM"), names(written, JSPredefinedLibraryMappings.INCLUDED_PREDEFINED_LIBRARY));
  }

  @Test
  void aCachedFileThatTurnedInvalidRebuildsTheResolveSet() {
    mappings.loadState(new Element("state"));
    assertTrue(manager.getPredefinedLibraryFilesForResolve().contains(domFile));
    // The resolve set is cached; once a cached file turns invalid, the next call rebuilds the set
    // without it.
    domFile.valid = false;
    assertEquals(Set.of(es6File, jqueryFile), manager.getPredefinedLibraryFilesForResolve());
  }

  @Test
  void librariesSeenBeforeAreNotMappedAgainOnLaterUpdates() {
    JSPredefinedLibraryMappings predefined = new JSPredefinedLibraryMappings(project);
    // loadState with an empty state records every library it sees at that point.
    predefined.loadState(new ScriptingLibraryMappings(), new Element("state"));
    List<String> applied = new java.util.ArrayList<>();
    ScriptingLibraryMappings later = new ScriptingLibraryMappings() {
      @Override
      public void associate(ScriptingLibraryModel library, VirtualFile file, boolean addOnly) {
        applied.add(library.getName());
      }
    };
    // Both updates pass a recording mappings object; no associate call may reach it, because both
    // libraries were seen when the state was loaded.
    predefined.updateMappings(later);
    predefined.updateMappings(later);
    assertEquals(List.of(), applied);
  }

  private static List<String> names(Element state, String kind) {
    List<String> names = new java.util.ArrayList<>();
    // Raw Object iteration with a cast lets this run whatever element type getChildren declares;
    // names keep document order.
    for (Object child : state.getChildren(kind)) {
      names.add(((Element)child).getAttributeValue(JSPredefinedLibraryMappings.PREDEFINED_LIBRARY_NAME));
    }
    return names;
  }
}
