/*
 * Checks the node_modules handler scope. It admits a package under node_modules only when a
 * package.json in a folder above the context file declares it, and leaves other files to the base
 * scope. A second test reads the package structure NodeModuleUtil derives from a path inside
 * node_modules, including how a typings package maps back to the package it describes.
 * Package.json files are written to a temp folder whose full path names the in-memory root.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager;
import com.intellij.lang.javascript.modules.NodeModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class JSNodeModulesHandlerScopeTest {
  @Test
  void onlyPackagesDeclaredInPackageJsonAboveTheContextAreInScope(@TempDir Path dir) throws IOException {
    Files.writeString(dir.resolve("package.json"),
                      "{\"dependencies\": {\"lodash\": \"1\", \"@my/lib\": \"1\"}, \"devDependencies\": {\"@types/react\": \"1\"}}");
    Files.createDirectories(dir.resolve("other"));
    Files.writeString(dir.resolve("other/package.json"), "{\"dependencies\": {\"other\": \"1\"}}");
    TestFile root = new TestFile(dir.toString(), null);
    TestFile packageJson = root.path("package.json");
    TestFile otherPackageJson = root.path("other/package.json");
    TestFile context = root.path("src/a.ts");
    TestFile hidden = root.path("src/hidden.ts");
    // Only the package.json manager is answered; it offers both files, so the scope has to choose
    // by location.
    Project project = new Project() {
      @Override
      @SuppressWarnings("unchecked")
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass == PackageJsonFileManager.class ? (T)new PackageJsonFileManager(this) {
          @Override
          public Set<VirtualFile> getValidPackageJsonFiles() {
            return Set.of(packageJson, otherPackageJson);
          }
        } : null;
      }
    };
    GlobalSearchScope base = new GlobalSearchScope() {
      @Override
      public boolean contains(VirtualFile file) {
        // hidden.ts is the one file the base scope refuses.
        return file != hidden;
      }
    };
    JSNodeModulesHandlerScope scope = new JSNodeModulesHandlerScope(project, context, base, null);

    assertTrue(scope.contains(root.path("node_modules/lodash/index.js")));
    // A scoped package counts for any file below its folder, not only for its index.
    assertTrue(scope.contains(root.path("node_modules/@my/lib/dist/x.js")));
    // devDependencies count as well as dependencies.
    assertTrue(scope.contains(root.path("node_modules/@types/react/index.d.ts")));
    // react itself is not declared; only its typings are.
    assertFalse(scope.contains(root.path("node_modules/react/index.js")));
    // other is declared only in other/package.json, which is not above src/a.ts.
    assertFalse(scope.contains(root.path("node_modules/other/index.js")));
    assertFalse(scope.contains(root.path("node_modules/@types/node/index.d.ts")));
    assertTrue(scope.contains(root.path("src/b.ts")));
    // Outside node_modules the base scope decides.
    assertFalse(scope.contains(hidden));
  }

  @Test
  void typingsPackagesNameThePackageTheyDescribe() {
    TestFile root = new TestFile("/p", null);
    NodeModuleUtil.NodeModuleStructure scoped =
      NodeModuleUtil.getNodeModuleStructure(new Project() {}, root.path("node_modules/a/node_modules/@types/x__y/index.d.ts"));
    assertNotNull(scoped);
    assertEquals("@types/x__y", scoped.getPackageName());
    // The double underscore in x__y becomes the scope separator, so @types/x__y describes @x/y.
    assertEquals("@x/y", scoped.getOriginalPackageName());
    // Both folders come from the innermost node_modules above the file, not the outer one directly
    // under /p.
    assertEquals("/p/node_modules/a/node_modules/@types", scoped.directoryToCalcModuleName.getPath());
    assertEquals("/p/node_modules/a/node_modules", scoped.nodeModules.getPath());
    // A file lying directly in node_modules belongs to no package folder, and a file outside
    // node_modules has no structure; both give null.
    assertNull(NodeModuleUtil.getNodeModuleStructure(new Project() {}, root.path("node_modules/loose.js")));
    assertNull(NodeModuleUtil.getNodeModuleStructure(new Project() {}, root.path("src/main.js")));
  }
}
