/*
 * Checks how the ES6 import executor adds one import specifier to a parsed file. A name from a
 * module that is already imported joins that declaration, and a name from a new module gets its
 * own declaration after the existing imports. With module-name sorting on, a package name lands
 * before relative paths. Each test builds the executor with the file's last child as its place and
 * compares the whole file text afterwards.
 */
package com.intellij.lang.ecmascript6.actions;

import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSModuleDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ES6AddImportExecutorTest {
  /** The file the ES6 parser makes of an import and a statement, in a project of the given code style. */
  private static PsiFile fileWithOneImport(String importText, JSCodeStyleSettings settings) {
    // The project answers only the code style service, with the settings given, so the executor
    // sees the test's sorting option; every other service is null.
    Project project = new Project() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass == JSCodeStyleSettings.class ? serviceClass.cast(settings) : null;
      }
    };
    // The trailing call gives the file a statement after the imports, so the expected texts show
    // where a new declaration lands relative to it.
    return PsiFileFactory.getInstance(project).createFileFromText("a.js", JavaScriptSupportLoader.ECMA_SCRIPT_6, importText + "\nfoo();");
  }

  /**
   * The descriptor imports name under the same name from module, as a plain specifier of an import
   * declaration.
   */
  private static JSImportDescriptor specifier(ES6AddImportExecutor executor, String name, String module) {
    return executor.createDescriptor(name, name, new JSModuleDescriptor.SimpleModuleDescriptor(null, module),
                                     ES6ImportPsiUtil.ImportExportType.SPECIFIER, ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT);
  }

  @Test
  void aNameFromAnImportedModuleJoinsItsImportDeclaration() {
    PsiFile file = fileWithOneImport("import {a} from \"./a\";", new JSCodeStyleSettings());
    ES6AddImportExecutor executor = new ES6AddImportExecutor(null, file.getLastChild());
    assertTrue(executor.createImportOrUseExisting(specifier(executor, "b", "./a")));
    // With default settings the new name is appended without a space: {a} becomes {a,b}.
    assertEquals("import {a,b} from \"./a\";\nfoo();", file.getText());
  }

  @Test
  void aNameFromAnotherModuleGetsANewDeclarationAfterTheImports() {
    PsiFile file = fileWithOneImport("import {a} from \"./a\";", new JSCodeStyleSettings());
    ES6AddImportExecutor executor = new ES6AddImportExecutor(null, file.getLastChild());
    JSImportDescriptor descriptor = specifier(executor, "c", "./c");
    // The statement text carries no semicolon, while the file text below shows the inserted
    // declaration ending with one.
    assertEquals("import {c} from \"./c\"", executor.getImportStatementText(descriptor));
    assertTrue(executor.createImportOrUseExisting(descriptor));
    assertEquals("import {a} from \"./a\";\nimport {c} from \"./c\";\nfoo();", file.getText());
  }

  @Test
  void withSortedModuleNamesAPackageImportGoesBeforeRelativeOnes() {
    JSCodeStyleSettings settings = new JSCodeStyleSettings();
    settings.IMPORT_SORT_MODULE_NAME = true;
    PsiFile file = fileWithOneImport("import {a} from \"./b\";", settings);
    ES6AddImportExecutor executor = new ES6AddImportExecutor(null, file.getLastChild());
    assertTrue(executor.createImportOrUseExisting(specifier(executor, "c", "lodash")));
    // "lodash" goes before the existing "./b" import, whereas in the unsorted case a new module is
    // put after the existing imports.
    assertEquals("import {c} from \"lodash\";\nimport {a} from \"./b\";\nfoo();", file.getText());
  }
}
