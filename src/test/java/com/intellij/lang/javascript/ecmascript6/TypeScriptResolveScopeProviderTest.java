/*
 * Checks which files the TypeScript resolve scope lets a given file see. The project answers only
 * three services: the predefined library manager, the TypeScript library provider, and a file
 * index that counts every path under /p/ as content. A predefined library provider naming one
 * .d.ts file and one .js file is registered for the test and removed after it. The test expects
 * three things: a .ts file's scope holds project scripts and the TypeScript library but not CSS or
 * the JS library; a library file's scope holds itself but no project file; and a .js file gets no
 * scope.
 */
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.library.JSPredefinedLibraryManager;
import com.intellij.lang.javascript.library.JSPredefinedLibraryProvider;
import com.intellij.lang.typescript.library.TypeScriptLibraryProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.webcore.libraries.ScriptingLibraryModel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptResolveScopeProviderTest {
  /**
   * Builds a virtual file from its name alone, with the path /p/ followed by the name. Under the
   * file index below, every file made here is therefore in content, library files included. Each
   * call returns a new object.
   */
  private static VirtualFile file(String name) {
    return new VirtualFile() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public String getPath() {
        return "/p/" + name;
      }
    };
  }

  private final VirtualFile myTsLib = file("lib.es5.d.ts");
  private final VirtualFile myJsLib = file("dom.js");
  /**
   * Lists no libraries but returns both files as required for resolve. The scope must therefore
   * tell them apart by kind: the .d.ts file is expected in a TypeScript file's scope and the .js
   * file is expected out.
   */
  private final JSPredefinedLibraryProvider myProvider = new JSPredefinedLibraryProvider() {
    @Override
    public ScriptingLibraryModel[] getPredefinedLibraries(Project project) {
      return new ScriptingLibraryModel[0];
    }

    @Override
    public Set<VirtualFile> getRequiredLibraryFilesForResolve() {
      return Set.of(myTsLib, myJsLib);
    }
  };

  /**
   * The test adds the provider to the shared extension list, so it is taken out here after every
   * test, even a failing one.
   */
  @AfterEach
  void unregister() {
    JSPredefinedLibraryProvider.EP_NAME.getExtensionList().remove(myProvider);
  }

  @Test
  void typeScriptFilesSeeProjectScriptsAndTypeScriptLibrariesOnly() {
    JSPredefinedLibraryProvider.EP_NAME.registerExtension(myProvider);
    Project project = new Project() {
      private final JSPredefinedLibraryManager myManager = new JSPredefinedLibraryManager(this);
      private final TypeScriptLibraryProvider myLibraries = new TypeScriptLibraryProvider(this);

      @Override
      @SuppressWarnings("unchecked")
      public <T> T getService(Class<T> serviceClass) {
        // Any other service class comes back null.
        return serviceClass == JSPredefinedLibraryManager.class ? (T)myManager
             : serviceClass == TypeScriptLibraryProvider.class ? (T)myLibraries
             : serviceClass == ProjectFileIndex.class ? (T)new ProjectFileIndex() {
                 @Override public Module getModuleForFile(VirtualFile file) { return null; }
                 @Override public boolean isInContent(VirtualFile file) { return file.getPath().startsWith("/p/"); }
               } : null;
      }
    };
    TypeScriptResolveScopeProvider provider = new TypeScriptResolveScopeProvider();

    GlobalSearchScope scope = provider.getResolveScope(file("a.ts"), project);
    assertNotNull(scope);
    assertTrue(scope.contains(file("b.ts")));
    assertTrue(scope.contains(file("c.js")));
    assertFalse(scope.contains(file("style.css")));
    assertTrue(scope.contains(myTsLib));
    assertFalse(scope.contains(myJsLib));

    // A file that is itself a required library gets a narrower scope: it sees the library but not
    // project sources such as b.ts.
    GlobalSearchScope libraryScope = provider.getResolveScope(myTsLib, project);
    assertTrue(libraryScope.contains(myTsLib));
    assertFalse(libraryScope.contains(file("b.ts")));

    // A plain JavaScript file is expected to get null rather than a scope.
    assertNull(provider.getResolveScope(file("main.js"), project));
  }
}
