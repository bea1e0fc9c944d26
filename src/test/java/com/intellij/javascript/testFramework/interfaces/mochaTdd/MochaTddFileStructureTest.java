/*
 * Tests the queries on a built mocha TDD structure. findTestElementPath maps a PSI leaf or a text
 * range to the enclosing suite names, plus a test name when one encloses it. findPsiElement goes
 * the other way, from a suite path and an optional test name. The tests also cover which files
 * count as empty.
 */
package com.intellij.javascript.testFramework.interfaces.mochaTdd;

import com.intellij.javascript.testFramework.JsTestElementPath;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class MochaTddFileStructureTest {
  private static JSFile parse(String text) {
    return (JSFile)PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.test.js", JavascriptLanguage.INSTANCE, text);
  }

  private static MochaTddFileStructure structure(JSFile file) {
    return MochaTddFileStructureBuilder.getInstance().buildTestFileStructure(file);
  }

  @Test
  void findsPathsByNameTokenAndRangeAndDropsTopLevelTests() {
    String text = "suite('outer', () => { suite('inner', () => { test('t', f); }); });\ntest('stray', f);";
    JSFile file = parse(text);
    // The leaf at the start of "suite('inner'" belongs to the inner suite call but not to its
    // test.
    PsiElement innerLeaf = file.findElementAt(text.indexOf("suite('inner'"));
    PsiElement testLeaf = file.findElementAt(text.indexOf("test('t'"));
    // The expected test element is the whole call expression around the leaf, not the leaf itself.
    JSCallExpression testCall = PsiTreeUtil.getParentOfType(testLeaf, JSCallExpression.class);
    MochaTddFileStructure structure = structure(file);

    MochaTddSuite outer = (MochaTddSuite)structure.getChildren().get(0);
    assertEquals(1, structure.getChildren().size());
    assertFalse(structure.isEmpty());
    // The file uses plain calls only, with no mocha-typescript decorators.
    assertFalse(structure.hasMochaTypeScriptDeclarations());

    JsTestElementPath byToken = structure.findTestElementPath(testLeaf);
    assertEquals(List.of("outer", "inner"), byToken.getSuiteNames());
    assertEquals("t", byToken.getTestName());
    assertSame(testCall, byToken.getTestElement());
    // A leaf of a suite call gives that suite's full path and a null test name.
    JsTestElementPath suitePath = structure.findTestElementPath(innerLeaf);
    assertEquals(List.of("outer", "inner"), suitePath.getSuiteNames());
    assertNull(suitePath.getTestName());
    // The top-level test is not in the structure, so its leaf has no path.
    assertNull(structure.findTestElementPath(file.findElementAt(text.indexOf("test('stray'"))));

    // The two characters from this index are the "=>" of the inner suite's arrow function. That
    // range lies inside the inner suite but before the test call, so it resolves to the suite with
    // no test.
    int beforeTest = text.indexOf("=> { test");
    JsTestElementPath byRange = structure.findTestElementPath(new TextRange(beforeTest, beforeTest + 2));
    assertEquals(List.of("outer", "inner"), byRange.getSuiteNames());
    assertNull(byRange.getTestName());

    assertSame(testCall, structure.findPsiElement(List.of("outer", "inner"), "t"));
    // A suite path with a null test name returns the suite's enclosing PSI element.
    assertSame(outer.getEnclosingPsiElement(), structure.findPsiElement(List.of("outer"), null));
    // "t" is a test, not a suite, so using it as a suite name fails; an empty suite path fails
    // too, since top-level tests are not kept.
    assertNull(structure.findPsiElement(List.of("outer", "t"), null));
    assertNull(structure.findPsiElement(List.of(), "t"));
  }

  @Test
  void aFileWhoseSuitesHoldNothingIsEmpty() {
    // A suite with no tests counts as empty, and so does an empty file.
    assertTrue(structure(parse("suite('empty', () => {});")).isEmpty());
    assertTrue(structure(parse("")).isEmpty());
  }
}
