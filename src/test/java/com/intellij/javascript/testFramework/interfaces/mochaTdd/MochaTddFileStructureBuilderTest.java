package com.intellij.javascript.testFramework.interfaces.mochaTdd;

import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileFactory;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class MochaTddFileStructureBuilderTest {
  private static MochaTddFileStructure structure(String text) {
    JSFile file = (JSFile)PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.test.js", JavascriptLanguage.INSTANCE, text);
    return MochaTddFileStructureBuilder.getInstance().buildTestFileStructure(file);
  }

  @Test
  void buildsNestedSuitesFromCallsAndKeepsTopLevelTestsOutOfTheTree() {
    MochaTddFileStructure structure = structure(
      "suite('A', function () { test('t1', f); suite('B', function () { test('t2', f); }); });\ntest('top', f);\nsuite(name, function () {});");

    assertEquals(1, structure.getChildren().size());
    MochaTddSuite a = (MochaTddSuite)structure.getChildren().get(0);
    assertEquals("A", a.getName());
    assertEquals(List.of("t1", "B"), a.getChildren().stream().map(AbstractMochaTddElement::getName).toList());
    MochaTddSuite b = (MochaTddSuite)a.getChildren().get(1);
    assertEquals(List.of("t2"), b.getChildren().stream().map(AbstractMochaTddElement::getName).toList());
    assertSame(a, b.getParent());
  }

  @Test
  void aFileThatNeverNamesSuiteHasNoSuites() {
    assertTrue(structure("describe('A', () => { test('t', f); });").isEmpty());
  }
}
