/*
 * Checks how process.env gets typed from .env files in a temp project: each variable becomes a
 * string property whose location string shows its value or a masked form, and navigation lands at
 * its line in the .env file. Each test writes files through an ImportTestProject, which
 * try-with-resources closes, then types the last expression statement of an index.js and inspects
 * the resulting record type. Other tests cover a typings file that redeclares process, and env
 * properties that belong to something other than process.
 */
package com.intellij.javascript.nodejs.codeInsight;

import com.intellij.lang.javascript.index.JSItemPresentation;
import com.intellij.lang.javascript.modules.imports.ImportTestProject;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * process.env in index.js of a project folder with .env files, read by the host's PSI manager and typed by the evaluator
 * with the handler plugin.xml registers.
 */
class NodeFrameworkIndexingHandlerTest {
  /** The type of the last expression of the text, written as index.js of the project's folder. */
  private static JSType typeOfLast(ImportTestProject project, String text) throws Exception {
    // statements.get(size - 1) picks the last top-level expression statement, so the text must
    // contain at least one.
    PsiFile file = project.file("index.js", text);
    List<JSExpressionStatement> statements = PsiTreeUtil.getChildrenOfTypeAsList(file, JSExpressionStatement.class);
    return JSResolveUtil.getElementJSType(PsiTreeUtil.getChildOfType(statements.get(statements.size() - 1), JSExpression.class), false);
  }

  private static String location(JSRecordType.PropertySignature property) {
    // The property's first source element is an implicit element, and its presentation's location
    // string is where the shown value is read.
    JSImplicitElementImpl element = (JSImplicitElementImpl)property.getMemberSource().getAllSourceElements().get(0);
    return ((JSItemPresentation)element.getPresentation()).getLocationString(true);
  }

  @Test
  void processEnvOfNodesTypingsHasTheVariablesOfTheDotEnvFilesWithTheirValuesAndLines(@TempDir Path dir) throws Exception {
    try (ImportTestProject project = new ImportTestProject(dir)) {
      Files.createDirectories(dir.resolve("node_modules/@types/node"));
      // Minimal Node typings in which process.env is ProcessEnv, an empty interface that the .env
      // variables are expected to fill.
      project.file("node_modules/@types/node/index.d.ts", "declare namespace NodeJS {\n  interface ProcessEnv {}\n  interface Process { env: ProcessEnv }\n}\n" +
                                                            "declare var process: NodeJS.Process;\n");
      // a file with no extension is read like any other
      project.file("LICENSE", "MIT\n");
      // Quotes and the export prefix are stripped, "# web" is dropped to leave "8080", and DEBUG,
      // which has no "=", gives no property.
      project.file(".env", "# settings\nexport API_URL=\"http://localhost\"\nPORT=8080 # web\nDEBUG\n");
      JSRecordType record = typeOfLast(project, "process.env;").asRecordType();
      JSRecordType.PropertySignature apiUrl = record.findPropertySignature("API_URL");
      assertInstanceOf(JSStringType.class, apiUrl.getJSType());
      assertEquals("http://localhost", location(apiUrl));
      assertEquals("8080", location(record.findPropertySignature("PORT")));
      assertNull(record.findPropertySignature("DEBUG"));
      // any other name is still a string
      assertTrue(record.getTypeMembers().stream().anyMatch(member -> member instanceof JSRecordType.IndexSignature));

      JSImplicitElementImpl element = (JSImplicitElementImpl)record.findPropertySignature("PORT").getMemberSource().getAllSourceElements().get(0);
      OpenFileDescriptor target = (OpenFileDescriptor)((NodeFrameworkIndexingHandler.FakeEnvElement)element.getProvider()).getNavigatable();
      assertEquals(dir.resolve(".env").toString(), target.getFile().getPath());
      // The offset is the length of the first two lines, which is where the PORT line starts.
      assertEquals("# settings\nexport API_URL=\"http://localhost\"\n".length(), target.getOffset());
    }
  }

  @Test
  void withNodesTypingsInstalledAChangedTypingsFileIsReadAgain(@TempDir Path dir) throws Exception {
    // The Jest folder from the environment is needed because @types/node is taken from beside it.
    String jest = System.getenv("JEST_PACKAGE_DIR");
    assumeTrue(jest != null, "no Jest installed, nor the @types/node it brings");
    try (ImportTestProject project = new ImportTestProject(dir)) {
      // Links node_modules/@types/node to the @types/node next to the Jest package, so the real
      // typings are used.
      Files.createSymbolicLink(Files.createDirectories(dir.resolve("node_modules/@types")).resolve("node"), Path.of(jest).resolveSibling("@types/node"));
      project.file(".env", "PORT=8080\n");
      // typings generated for the project's models, a file that is no module
      String models = "interface Model { id: number }\n";
      // With no import or export, the declarations in models.d.ts are global.
      project.file("models.d.ts", models);
      assertNotNull(typeOfLast(project, "process.env;").asRecordType().findPropertySignature("PORT"));

      // the typings are generated anew with a process of their own: they are read again, and process is no longer Node's alone
      PsiFile typings = project.file("models.d.ts", models + "declare var process: {env: {MODE: string}};\n");
      // Reparsing makes the type lookup below see the newly added declaration of process.
      PsiDocumentManager.getInstance(project.project).reparseFiles(List.of(typings.getVirtualFile()), true);
      // With a second global declaration of process, the type of process.env comes back null.
      assertNull(typeOfLast(project, "process.env;"));
    }
  }

  @Test
  void aLocalFileWinsAndItsValuesAreMaskedForAPropertyOfProcessDeclaredWithAnotherType(@TempDir Path dir) throws Exception {
    try (ImportTestProject project = new ImportTestProject(dir)) {
      project.file(".env", "TOKEN=public\nHOST=example.org\n");
      // .env.local redefines TOKEN and adds KEY with an empty value.
      project.file(".env.local", "TOKEN=abcdefghijklmnopqrstuvwxy\nKEY=\n");
      // Here process is a local variable whose env property is typed Dict by JSDoc.
      JSRecordType record = typeOfLast(project, "var process = {/** @type {Dict} */ env: null}; process.env;").asRecordType();
      // The mask doesn't follow the value's length: a 25-character value shows ten stars and an
      // empty one three, while HOST, set only in .env, stays readable.
      assertEquals("**********", location(record.findPropertySignature("TOKEN")));
      assertEquals("***", location(record.findPropertySignature("KEY")));
      assertEquals("example.org", location(record.findPropertySignature("HOST")));
    }
  }

  @Test
  void anotherTypeOrAnotherPropertyIsLeftAsItIs(@TempDir Path dir) throws Exception {
    try (ImportTestProject project = new ImportTestProject(dir)) {
      project.file(".env", "A=1\n");
      // The same Dict-typed env on a variable named config keeps its plain JSTypeImpl instead of
      // becoming a record of .env variables.
      assertInstanceOf(JSTypeImpl.class, typeOfLast(project, "var config = {/** @type {Dict} */ env: null}; config.env;"));
    }
  }
}
