/*
 * Checks which files the import scope admits from a context file in src. It admits CommonJS
 * packages in node_modules folders that enclose the context and project files outside libraries,
 * and leaves out everything else. The project is a stub answering four services: the package.json
 * manager, a node core library manager, a file index that puts only vendor.js in a library, and a
 * PSI manager that looks files up in a fixed map. The package.json is written to a temp folder
 * whose full path names the in-memory root.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.javascript.nodejs.library.core.NodeCoreLibraryManager;
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class JSImportScopeTest {
  /**
   * A PsiFile proxy that also implements JSModuleStatusOwner. getModuleStatus returns the given
   * status, default methods run their own body, and every other call returns null.
   */
  private static PsiFile module(JSModuleStatusOwner.ModuleStatus status) {
    return (PsiFile)Proxy.newProxyInstance(JSImportScopeTest.class.getClassLoader(),
                                           new Class<?>[]{PsiFile.class, JSModuleStatusOwner.class},
                                           (proxy, method, args) -> method.getName().equals("getModuleStatus") ? status
                                             : method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) : null);
  }

  @Test
  void importsSeeCommonJsPackagesOfEnclosingNodeModulesAndNoLibraryProjectFiles(@TempDir Path dir) throws IOException {
    Files.writeString(dir.resolve("package.json"), "{\"dependencies\": {\"lodash\": \"1\", \"esm\": \"1\"}}");
    // Naming the root by the temp folder's full path makes each TestFile path equal the path on
    // disk, so packageJson points at the file just written.
    TestFile root = new TestFile(dir.toString(), null);
    TestFile packageJson = root.path("package.json");
    TestFile context = root.path("src/a.js");
    TestFile vendor = root.path("lib/vendor.js");
    // path returns the same node for the same path, so the later contains calls look up these very
    // keys.
    Map<VirtualFile, PsiFile> psi = Map.of(
      root.path("node_modules/lodash/index.js"), module(JSModuleStatusOwner.ModuleStatus.COMMONJS),
      root.path("node_modules/a/node_modules/lodash/index.js"), module(JSModuleStatusOwner.ModuleStatus.COMMONJS),
      root.path("other/node_modules/lodash/index.js"), module(JSModuleStatusOwner.ModuleStatus.COMMONJS),
      root.path("node_modules/esm/index.js"), module(JSModuleStatusOwner.ModuleStatus.ES6));
    Project project = new Project() {
      @Override
      @SuppressWarnings("unchecked")
      public <T> T getService(Class<T> serviceClass) {
        // Kept for the PSI manager's getProject, where this would mean the anonymous manager
        // rather than the project.
        Project self = this;
        if (serviceClass == PackageJsonFileManager.class) {
          return (T)new PackageJsonFileManager(this) {
            @Override
            public Set<VirtualFile> getValidPackageJsonFiles() {
              return Set.of(packageJson);
            }
          };
        }
        if (serviceClass == NodeCoreLibraryManager.class) return (T)new NodeCoreLibraryManager();
        if (serviceClass == ProjectFileIndex.class) {
          return (T)new ProjectFileIndex() {
            @Override
            public Module getModuleForFile(VirtualFile file) {
              return null;
            }

            @Override
            public boolean isInLibrary(VirtualFile file) {
              return file == vendor;
            }
          };
        }
        if (serviceClass == PsiManager.class) {
          return (T)new PsiManager() {
            @Override
            public Project getProject() {
              return self;
            }

            @Override
            public PsiFile findFile(VirtualFile file) {
              return psi.get(file);
            }
          };
        }
        // Any other service requested is null.
        return null;
      }
    };
    GlobalSearchScope base = new GlobalSearchScope() {
      @Override
      public boolean contains(VirtualFile file) {
        return true;
      }
    };
    // The base scope admits every file, so each false below comes from the import scope itself.
    JSImportScope scope = new JSImportScope(project, context, base, null);

    assertTrue(scope.contains(root.path("node_modules/lodash/index.js")));
    assertTrue(scope.contains(root.path("node_modules/a/node_modules/lodash/index.js")));
    // other/node_modules is not on the way from src/a.js up to the root, so its lodash is not
    // visible.
    assertFalse(scope.contains(root.path("other/node_modules/lodash/index.js")));
    // esm is declared in package.json, but its index is an ES6 module rather than CommonJS.
    assertFalse(scope.contains(root.path("node_modules/esm/index.js")));
    // The PSI manager finds no file for no-psi.js, so it is left out.
    assertFalse(scope.contains(root.path("node_modules/lodash/no-psi.js")));
    assertTrue(scope.contains(root.path("src/b.js")));
    // The file index puts vendor.js in a library, so it is left out even though the base scope
    // admits it.
    assertFalse(scope.contains(vendor));
  }
}
