package com.intellij.javascript.testFramework.interfaces.mochaTdd;

import com.intellij.javascript.testFramework.JsTestElementPath;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class MochaTddFileStructureTest {
  /** A call like name('...', ...) over [start, end), whose method name token is the given leaf. */
  private static JSCallExpression call(PsiElement nameLeaf, int start, int end) {
    JSReferenceExpression method = new JSReferenceExpression() {
      @Override
      public PsiElement getLastChild() {
        return nameLeaf;
      }
    };
    return new JSCallExpression() {
      @Override
      public JSExpression[] getArguments() {
        return new JSExpression[0];
      }

      @Override
      public JSExpression getMethodExpression() {
        return method;
      }

      @Override
      public TextRange getTextRange() {
        return new TextRange(start, end);
      }
    };
  }

  @Test
  void findsPathsByNameTokenAndRangeAndDropsTopLevelTests() {
    // suite('outer', () => { suite('inner', () => { test('t') }) }); test('stray')
    PsiElement innerLeaf = new PsiElement() {};
    PsiElement testLeaf = new PsiElement() {};
    MochaTddSuite outer = new MochaTddSuite("outer", call(new PsiElement() {}, 0, 100), null);
    MochaTddSuite inner = new MochaTddSuite("inner", call(innerLeaf, 10, 60), outer);
    JSCallExpression testCall = call(testLeaf, 20, 40);
    MochaTddTest test = new MochaTddTest("t", testCall, inner);
    inner.setChildren(List.of(test));
    outer.setChildren(List.of(inner));
    MochaTddTest stray = new MochaTddTest("stray", call(new PsiElement() {}, 110, 120), null);

    MochaTddFileStructure structure = new MochaTddFileStructure(new JSFile() {}, List.of(outer, stray));

    assertEquals(List.of(outer), structure.getChildren());
    assertFalse(structure.isEmpty());
    assertFalse(structure.hasMochaTypeScriptDeclarations());

    JsTestElementPath byToken = structure.findTestElementPath(testLeaf);
    assertEquals(List.of("outer", "inner"), byToken.getSuiteNames());
    assertEquals("t", byToken.getTestName());
    assertSame(testCall, byToken.getTestElement());
    JsTestElementPath suitePath = structure.findTestElementPath(innerLeaf);
    assertEquals(List.of("outer", "inner"), suitePath.getSuiteNames());
    assertNull(suitePath.getTestName());
    assertNull(structure.findTestElementPath(new PsiElement() {}));

    JsTestElementPath byRange = structure.findTestElementPath(new TextRange(50, 55));
    assertEquals(List.of("outer", "inner"), byRange.getSuiteNames());
    assertNull(byRange.getTestName());

    assertSame(testCall, structure.findPsiElement(List.of("outer", "inner"), "t"));
    assertSame(outer.getEnclosingPsiElement(), structure.findPsiElement(List.of("outer"), null));
    assertNull(structure.findPsiElement(List.of("outer", "t"), null));
    assertNull(structure.findPsiElement(List.of(), "t"));
  }

  @Test
  void aFileWhoseSuitesHoldNothingIsEmpty() {
    MochaTddSuite suite = new MochaTddSuite("empty", call(new PsiElement() {}, 0, 10), null);
    suite.setChildren(List.of());
    assertTrue(new MochaTddFileStructure(new JSFile() {}, List.of(suite)).isEmpty());
    assertTrue(new MochaTddFileStructure(new JSFile() {}, List.of()).isEmpty());
  }
}
