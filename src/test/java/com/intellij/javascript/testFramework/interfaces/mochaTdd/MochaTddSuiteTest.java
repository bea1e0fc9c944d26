/*
 * Tests MochaTddSuite tree operations on a hand-built tree. Its PSI elements are stubs that report
 * only a text range, so every containment check rests on ranges alone. The tree is searched for
 * the deepest element covering a range and walked depth first over its tests. Suites and tests are
 * looked up by name, and a test's name patterns are built from the root down.
 */
package com.intellij.javascript.testFramework.interfaces.mochaTdd;

import com.intellij.javascript.testFramework.util.JSTestNamePattern;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class MochaTddSuiteTest {
  /**
   * Stub PSI element whose only behaviour is returning [start, end).
   */
  private static PsiElement call(int start, int end) {
    return new PsiElement() {
      @Override
      public TextRange getTextRange() {
        return new TextRange(start, end);
      }
    };
  }

  @Test
  void findsTheDeepestElementAtARangeAndWalksTestsInOrder() {
    // suite('A', () => { suite('B', () => { test('c') }); test('d') })
    MochaTddSuite a = new MochaTddSuite("A", call(0, 100), null);
    MochaTddSuite b = new MochaTddSuite("B", call(10, 50), a);
    MochaTddTest c = new MochaTddTest("c", call(20, 40), b);
    MochaTddTest d = new MochaTddTest("d", call(60, 90), a);
    // Children are attached through setChildren, bottom-up; the constructors only receive the
    // parent.
    b.setChildren(List.of(c));
    a.setChildren(List.of(b, d));

    // 25..30 lies in c (20..40), inside b (10..50), inside a (0..100), so c is deepest. 12..15 is
    // in b before c, and 95..96 is in a after d (60..90), so those give b and a itself.
    assertSame(c, a.findDeepestElementContainingRange(new TextRange(25, 30)));
    assertSame(b, a.findDeepestElementContainingRange(new TextRange(12, 15)));
    assertSame(d, a.findDeepestElementContainingRange(new TextRange(70, 71)));
    assertSame(a, a.findDeepestElementContainingRange(new TextRange(95, 96)));
    // 60..61 is outside b's own range 10..50, so searching from b finds nothing.
    assertNull(b.findDeepestElementContainingRange(new TextRange(60, 61)));

    List<String> tests = new ArrayList<>();
    a.forEachTest(test -> tests.add(test.getName()));
    // Depth first: b's test c is visited before a's later child d.
    assertEquals(List.of("c", "d"), tests);
    assertSame(b, a.findSuiteByName("B"));
    // findSuiteByName skips tests, so the test d is not found as a suite.
    assertNull(a.findSuiteByName("d"));
    assertSame(d, a.findTestByName("d"));
    // The patterns run from the root suite down to the test: A, then B, then c.
    assertEquals(List.of(JSTestNamePattern.literalPattern("A"), JSTestNamePattern.literalPattern("B"), JSTestNamePattern.literalPattern("c")),
                 c.getTestTreePathPatterns());
  }
}
