package com.intellij.lang.javascript.frameworks.commonjs;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CommonJSUtilTest {
  private static JSReferenceExpression name(String name, JSExpression qualifier) {
    return new JSReferenceExpression() {
      @Override
      public String getReferenceName() {
        return name;
      }

      @Override
      public JSExpression getQualifier() {
        return qualifier;
      }
    };
  }

  private static JSLiteralExpression literal(String text) {
    return new JSLiteralExpression() {
      @Override
      public String getText() {
        return text;
      }
    };
  }

  private static JSCallExpression call(JSExpression method, JSExpression... arguments) {
    return new JSCallExpression() {
      @Override
      public JSExpression[] getArguments() {
        return arguments;
      }

      @Override
      public JSExpression getMethodExpression() {
        return method;
      }
    };
  }

  @Test
  void requireCallsAreUnqualifiedOneArgumentCallsOfRequire() {
    JSCallExpression require = call(name("require", null), literal("'fs'"));
    assertTrue(require.isRequireCall());
    assertEquals("fs", CommonJSUtil.getRequireCallModulePath(require));
    assertEquals("require(\"fs\")", CommonJSUtil.getTypeIfRequireCall(require).getTypeText());

    JSCallExpression computed = call(name("require", null), name("path", null));
    assertTrue(computed.isRequireCall());
    assertNull(CommonJSUtil.getTypeIfRequireCall(computed));
    assertTrue(CommonJSUtil.findReferencedModulesIfRequireCall(computed).isEmpty());

    assertFalse(call(name("require", name("obj", null)), literal("'x'")).isRequireCall());
    assertFalse(call(name("require", null), literal("'a'"), literal("'b'")).isRequireCall());
    assertNull(CommonJSUtil.getTypeIfRequireCall(call(name("load", null), literal("'x'"))));
  }

  @Test
  void moduleNamesAndExportNamespaces() {
    assertEquals("module:fs", CommonJSUtil.unifyModuleName("'fs'"));
    assertEquals("module:\"lodash/fp\"", CommonJSUtil.unifyModuleName("\"lodash/fp\""));
    assertEquals("ab", CommonJSUtil.unifyModuleNameShortened("'a\\u0062'"));

    JSQualifiedNameImpl module = JSQualifiedNameImpl.create("module", null);
    assertTrue(CommonJSUtil.isExportNamespace(JSQualifiedNameImpl.create("exports", null)));
    assertTrue(CommonJSUtil.isExportNamespace(JSQualifiedNameImpl.create("exports", module)));
    assertFalse(CommonJSUtil.isExportNamespace(JSQualifiedNameImpl.create("exports", JSQualifiedNameImpl.create("module", JSQualifiedNameImpl.create("a", null)))));
    assertFalse(CommonJSUtil.isExportNamespace(JSQualifiedNameImpl.create("module", null)));
  }

  @Test
  void resolvesRelativePathsAndNodeModules(@TempDir Path dir) throws IOException {
    for (String file : List.of("src/app.js", "src/util.js", "src/lib/index.ts", "node_modules/left-pad/index.js", "src/data.json")) {
      Files.createDirectories(dir.resolve(file).getParent());
      Files.writeString(dir.resolve(file), "");
    }
    Project project = new Project() {
      @Override
      public <T> T getUserData(Key<T> key) {
        return null;
      }

      @Override
      public <T> void putUserData(Key<T> key, T value) {
      }

      @Override
      @SuppressWarnings("unchecked")
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass == PsiManager.class ? (T)new PsiManager() {
          @Override
          public Project getProject() {
            return null;
          }

          @Override
          public JSFile findFile(VirtualFile file) {
            return file.getName().endsWith(".json") ? null : jsFile(file, this.getProject());
          }
        } : null;
      }
    };
    JSFile app = jsFile(LocalFileSystem.getInstance().findFileByPath(dir.resolve("src/app.js").toString()), project);

    assertEquals(List.of("util.js"), names(CommonJSUtil.resolveReferencedElements(app, "./util")));
    assertEquals(List.of("index.ts"), names(CommonJSUtil.resolveReferencedElements(app, "./lib")));
    assertEquals(List.of("index.js"), names(CommonJSUtil.resolveReferencedElements(app, "left-pad")));
    assertEquals(List.of(), names(CommonJSUtil.resolveReferencedElements(app, "./data")));
    assertEquals(List.of(), names(CommonJSUtil.resolveReferencedElements(app, "./missing")));
  }

  private static JSFile jsFile(VirtualFile file, Project project) {
    return new JSFile() {
      @Override
      public VirtualFile getVirtualFile() {
        return file;
      }

      @Override
      public Project getProject() {
        return project;
      }
    };
  }

  private static List<String> names(java.util.Collection<JSFile> files) {
    return files.stream().map(file -> file.getVirtualFile().getName()).toList();
  }
}
