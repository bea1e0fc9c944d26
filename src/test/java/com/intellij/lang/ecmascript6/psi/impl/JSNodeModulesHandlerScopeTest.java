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
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class JSNodeModulesHandlerScopeTest {
  private static final class File extends VirtualFile {
    private final String myName;
    private final File myParent;
    private final List<VirtualFile> myChildren = new ArrayList<>();

    File(String name, File parent) {
      myName = name;
      myParent = parent;
      if (parent != null) parent.myChildren.add(this);
    }

    File path(String relative) {
      File file = this;
      for (String name : relative.split("/")) {
        VirtualFile child = file.findChild(name);
        file = child != null ? (File)child : new File(name, file);
      }
      return file;
    }

    @Override
    public String getName() {
      return myName;
    }

    @Override
    public String getPath() {
      return myParent == null ? myName : myParent.getPath() + "/" + myName;
    }

    @Override
    public VirtualFile getParent() {
      return myParent;
    }

    @Override
    public boolean isDirectory() {
      return !myChildren.isEmpty();
    }

    @Override
    public VirtualFile[] getChildren() {
      return myChildren.toArray(VirtualFile[]::new);
    }
  }

  @Test
  void onlyPackagesDeclaredInPackageJsonAboveTheContextAreInScope(@TempDir Path dir) throws IOException {
    Files.writeString(dir.resolve("package.json"),
                      "{\"dependencies\": {\"lodash\": \"1\", \"@my/lib\": \"1\"}, \"devDependencies\": {\"@types/react\": \"1\"}}");
    Files.createDirectories(dir.resolve("other"));
    Files.writeString(dir.resolve("other/package.json"), "{\"dependencies\": {\"other\": \"1\"}}");
    File root = new File(dir.toString(), null);
    File packageJson = root.path("package.json");
    File otherPackageJson = root.path("other/package.json");
    File context = root.path("src/a.ts");
    File hidden = root.path("src/hidden.ts");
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
        return file != hidden;
      }
    };
    JSNodeModulesHandlerScope scope = new JSNodeModulesHandlerScope(project, context, base, null);

    assertTrue(scope.contains(root.path("node_modules/lodash/index.js")));
    assertTrue(scope.contains(root.path("node_modules/@my/lib/dist/x.js")));
    assertTrue(scope.contains(root.path("node_modules/@types/react/index.d.ts")));
    assertFalse(scope.contains(root.path("node_modules/react/index.js")));
    assertFalse(scope.contains(root.path("node_modules/other/index.js")));
    assertFalse(scope.contains(root.path("node_modules/@types/node/index.d.ts")));
    assertTrue(scope.contains(root.path("src/b.ts")));
    assertFalse(scope.contains(hidden));
  }

  @Test
  void typingsPackagesNameThePackageTheyDescribe() {
    File root = new File("/p", null);
    NodeModuleUtil.NodeModuleStructure scoped =
      NodeModuleUtil.getNodeModuleStructure(new Project() {}, root.path("node_modules/a/node_modules/@types/x__y/index.d.ts"));
    assertNotNull(scoped);
    assertEquals("@types/x__y", scoped.getPackageName());
    assertEquals("@x/y", scoped.getOriginalPackageName());
    assertEquals("/p/node_modules/a/node_modules/@types", scoped.directoryToCalcModuleName.getPath());
    assertEquals("/p/node_modules/a/node_modules", scoped.nodeModules.getPath());
    assertNull(NodeModuleUtil.getNodeModuleStructure(new Project() {}, root.path("node_modules/loose.js")));
    assertNull(NodeModuleUtil.getNodeModuleStructure(new Project() {}, root.path("src/main.js")));
  }
}
