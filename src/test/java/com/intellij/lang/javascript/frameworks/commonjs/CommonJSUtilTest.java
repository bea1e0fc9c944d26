/*
 * Checks CommonJSUtil on parsed JavaScript in four areas: which calls are require calls and what
 * they yield, how module names are written, which qualified names are export namespaces, and how
 * module paths resolve against files on disk. For resolution, the PsiManager parses files through
 * the registered JavaScript parser definition, and the project and the manager refer to each
 * other.
 */
package com.intellij.lang.javascript.frameworks.commonjs;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CommonJSUtilTest {
  @Test
  void requireCallsAreUnqualifiedOneArgumentCallsOfRequire() {
    // The calls come in text order: require('fs'), require(path), obj.require('x'), require('a',
    // 'b'), load('x').
    List<JSCallExpression> calls = List.copyOf(PsiTreeUtil.findChildrenOfType(
      PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.js", JavaScriptSupportLoader.ECMA_SCRIPT_6,
                                                                      "require('fs'); require(path); obj.require('x'); require('a', 'b'); load('x');"),
      JSCallExpression.class));
    JSCallExpression require = calls.get(0);
    assertTrue(require.isRequireCall());
    assertEquals("fs", CommonJSUtil.getRequireCallModulePath(require));
    // A literal argument gives the module path fs and a type written require("fs"), with double
    // quotes where the source had single ones.
    assertEquals("require(\"fs\")", CommonJSUtil.getTypeIfRequireCall(require).getTypeText());

    JSCallExpression computed = calls.get(1);
    // require(path) still counts as a require call, but with no literal path it gives no type and
    // no referenced module.
    assertTrue(computed.isRequireCall());
    assertNull(CommonJSUtil.getTypeIfRequireCall(computed));
    assertTrue(CommonJSUtil.findReferencedModulesIfRequireCall(computed).isEmpty());

    // A qualified require and a require with two arguments are not require calls. load('x') gets
    // no type.
    assertFalse(calls.get(2).isRequireCall());
    assertFalse(calls.get(3).isRequireCall());
    assertNull(CommonJSUtil.getTypeIfRequireCall(calls.get(4)));
  }

  @Test
  void moduleNamesAndExportNamespaces() {
    // A single-quoted name loses its quotes behind module:, while a double-quoted one keeps them.
    // The expected ab shows that the shortened form reads the escape in the name.
    assertEquals("module:fs", CommonJSUtil.unifyModuleName("'fs'"));
    assertEquals("module:\"lodash/fp\"", CommonJSUtil.unifyModuleName("\"lodash/fp\""));
    assertEquals("ab", CommonJSUtil.unifyModuleNameShortened("'a\\u0062'"));

    JSQualifiedNameImpl module = JSQualifiedNameImpl.create("module", null);
    // exports alone, or exports under module, is an export namespace. a.module.exports is not, and
    // neither is module alone.
    assertTrue(CommonJSUtil.isExportNamespace(JSQualifiedNameImpl.create("exports", null)));
    assertTrue(CommonJSUtil.isExportNamespace(JSQualifiedNameImpl.create("exports", module)));
    assertFalse(CommonJSUtil.isExportNamespace(JSQualifiedNameImpl.create("exports", JSQualifiedNameImpl.create("module", JSQualifiedNameImpl.create("a", null)))));
    assertFalse(CommonJSUtil.isExportNamespace(JSQualifiedNameImpl.create("module", null)));
  }

  @Test
  void resolvesRelativePathsAndNodeModules(@TempDir Path dir) throws IOException {
    // Creates five empty files: two sources, a folder holding index.ts, a package under
    // node_modules and a JSON file.
    for (String file : List.of("src/app.js", "src/util.js", "src/lib/index.ts", "node_modules/left-pad/index.js", "src/data.json")) {
      Files.createDirectories(dir.resolve(file).getParent());
      Files.writeString(dir.resolve(file), "");
    }
    // The manager returns the project and the project returns the manager, so the project sits in
    // a one-element array that the manager reads only after it is filled.
    Project[] project = new Project[1];
    PsiManager manager = new PsiManager() {
      @Override
      public Project getProject() {
        return project[0];
      }

      @Override
      public PsiFile findFile(VirtualFile file) {
        // JSON files get no PSI file, so ./data is expected to resolve to nothing.
        return file.getName().endsWith(".json") ? null : jsFile(file, this);
      }
    };
    // User data is never kept: every read returns null and every write is dropped.
    project[0] = new Project() {
      @Override
      public <T> T getUserData(Key<T> key) {
        return null;
      }

      @Override
      public <T> void putUserData(Key<T> key, T value) {
      }

      @Override
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass == PsiManager.class ? serviceClass.cast(manager) : null;
      }
    };
    // app.js lies in src, so the relative paths below resolve from there.
    JSFile app = jsFile(LocalFileSystem.getInstance().findFileByPath(dir.resolve("src/app.js").toString()), manager);

    // The expected results are: ./util finds util.js without a written extension, ./lib finds the
    // folder's index.ts, and left-pad finds the package's index.js. ./data and ./missing find
    // nothing.
    assertEquals(List.of("util.js"), names(CommonJSUtil.resolveReferencedElements(app, "./util")));
    assertEquals(List.of("index.ts"), names(CommonJSUtil.resolveReferencedElements(app, "./lib")));
    assertEquals(List.of("index.js"), names(CommonJSUtil.resolveReferencedElements(app, "left-pad")));
    assertEquals(List.of(), names(CommonJSUtil.resolveReferencedElements(app, "./data")));
    assertEquals(List.of(), names(CommonJSUtil.resolveReferencedElements(app, "./missing")));
  }

  /** The file parsed by the registered parser definition. */
  private static JSFile jsFile(VirtualFile file, PsiManager manager) {
    // The view provider ties the new file to the given manager and virtual file.
    return (JSFile)LanguageParserDefinitions.INSTANCE.forLanguage(JavascriptLanguage.INSTANCE).createFile(new SingleRootFileViewProvider(manager, file, false));
  }

  private static List<String> names(java.util.Collection<JSFile> files) {
    return files.stream().map(file -> file.getVirtualFile().getName()).toList();
  }
}
