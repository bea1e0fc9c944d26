/*
 * Tests how mocha TDD structures are built, from JavaScript parsed in memory and from a TypeScript
 * file on disk. suite calls with literal names become nested suites whose children keep source
 * order, and each child is linked back to its parent. Top-level test calls and suites with
 * non-literal names are dropped. A describe-only file yields no suites. In TypeScript, an @suite
 * class lists only its @test-decorated methods, named by the decorator argument.
 */
package com.intellij.javascript.testFramework.interfaces.mochaTdd;

import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class MochaTddFileStructureBuilderTest {
  private static MochaTddFileStructure structure(String text) {
    // Parsing from text needs only an empty stub project; the name a.test.js selects nothing
    // beyond the JavaScript language passed in.
    JSFile file = (JSFile)PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.test.js", JavascriptLanguage.INSTANCE, text);
    return MochaTddFileStructureBuilder.getInstance().buildTestFileStructure(file);
  }

  @Test
  void buildsNestedSuitesFromCallsAndKeepsTopLevelTestsOutOfTheTree() {
    // Three top-level statements: suite A holding t1 and suite B, a stray test 'top', and a suite
    // named by the identifier name. Only A is kept, which is why the root has one child.
    MochaTddFileStructure structure = structure(
      "suite('A', function () { test('t1', f); suite('B', function () { test('t2', f); }); });\ntest('top', f);\nsuite(name, function () {});");

    assertEquals(1, structure.getChildren().size());
    MochaTddSuite a = (MochaTddSuite)structure.getChildren().get(0);
    assertEquals("A", a.getName());
    // Children follow source order, so test t1 comes before suite B.
    assertEquals(List.of("t1", "B"), a.getChildren().stream().map(AbstractMochaTddElement::getName).toList());
    MochaTddSuite b = (MochaTddSuite)a.getChildren().get(1);
    assertEquals(List.of("t2"), b.getChildren().stream().map(AbstractMochaTddElement::getName).toList());
    // Nested suites point back to the suite that encloses them.
    assertSame(a, b.getParent());
  }

  @Test
  void aFileThatNeverNamesSuiteHasNoSuites() {
    // describe is not a TDD keyword, so neither it nor the test inside it is collected.
    assertTrue(structure("describe('A', () => { test('t', f); });").isEmpty());
  }

  @Test
  void aSuiteDecoratedClassOfATypeScriptTestOfTheProjectHasItsMethodsAsTests(@TempDir Path dir) throws Exception {
    // The base path is the temp dir where the TypeScript file is written, so the file lies inside
    // this project.
    Project project = new Project() {
      @Override
      public String getBasePath() {
        return dir.toString();
      }
    };
    Path path = Files.writeString(dir.resolve("math.test.ts"), "@suite('Math') class MathTests {\n  @test('adds') add() {}\n  sub() {}\n}\n");
    // The file is loaded from disk through the local file system and PsiManager, so the PsiFile
    // has a real path.
    JSFile file = (JSFile)PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByPath(path.toString()));
    MochaTddFileStructure structure = MochaTddFileStructureBuilder.getInstance().buildTestFileStructure(file);

    MochaTddSuite suite = (MochaTddSuite)structure.getChildren().get(0);
    assertEquals("Math", suite.getName());
    // sub() has no @test and is left out, and the test is named by its decorator argument, "adds",
    // not by the method name add.
    assertEquals(List.of("adds"), suite.getChildren().stream().map(AbstractMochaTddElement::getName).toList());
  }
}
