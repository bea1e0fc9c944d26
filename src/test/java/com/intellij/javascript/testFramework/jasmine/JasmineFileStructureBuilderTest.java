/*
 * Checks that the Jasmine structure builder treats a jest-style test call inside describe as a
 * spec of that suite, so findPsiElement with suite path A and test name t finds it.
 */
package com.intellij.javascript.testFramework.jasmine;

import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JasmineFileStructureBuilderTest {
  @Test
  void jestTestCallsAreSpecsOfTheirSuite() {
    JSFile file = (JSFile)PsiFileFactory.getInstance(new Project() {}).createFileFromText(
      "a.test.js", JavascriptLanguage.INSTANCE, "describe('A', () => {\n  test('t', () => {});\n});\n");
    PsiElement test = JasmineFileStructureBuilder.getInstance().buildTestFileStructure(file).findPsiElement(List.of("A"), "t");
    assertNotNull(test);
    // The element returned is the spec's name literal, so its text keeps the quotes.
    assertEquals("'t'", test.getText());
  }
}
