/*
 * Tests Jasmine suite structures built by hand over call expressions parsed from text. Name
 * patterns run from the root suite down to this one. A pattern set with setNamePattern overrides
 * the derived one until it is cleared with null. The navigation element is the name expression, or
 * the call itself when the call has no arguments.
 */
package com.intellij.javascript.testFramework.jasmine;

import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.javascript.testFramework.util.JSTestNamePattern.literalPattern;
import static org.junit.jupiter.api.Assertions.*;

class AbstractJasmineElementTest {
  @Test
  void namePatternsFollowTheSuitesFromTheRootAndResolveNames() {
    // The get(0) to get(3) lookups below rely on the calls coming back in source order: the outer
    // describe, the NAME describe, the computed-name describe and the bare describe().
    List<JSCallExpression> calls = List.copyOf(PsiTreeUtil.findChildrenOfType(PsiFileFactory.getInstance(new Project() {}).createFileFromText(
      "a.test.js", JavascriptLanguage.INSTANCE,
      "const NAME = 'inner';\ndescribe(\"out\\x65r\", () => { describe(NAME, () => { describe(title + 1, () => {}); }); });\ndescribe();"),
      JSCallExpression.class));
    JSCallExpression outerCall = calls.get(0);
    JSExpression outerName = outerCall.getArguments()[0];
    JasmineSuiteStructure outer = new JasmineSuiteStructure(outerCall, outerName, "outer", null);
    JSExpression innerName = calls.get(1).getArguments()[0];
    JasmineSuiteStructure inner = new JasmineSuiteStructure(calls.get(1), innerName, "inner", outer);
    JSExpression computed = calls.get(2).getArguments()[0];
    JasmineSuiteStructure third = new JasmineSuiteStructure(calls.get(2), computed, "third", inner);

    // The first two patterns equal the names given to outer and inner, but the third is the source
    // text of the computed expression, "title + 1", not the name "third".
    assertEquals(List.of(literalPattern("outer"), literalPattern("inner"), literalPattern("title + 1")),
                 third.getTestTreePathPatterns());

    third.setNamePattern(literalPattern("set"));
    assertEquals(literalPattern("set"), third.getNamePattern());
    // Setting null clears the override, and the derived pattern returns.
    third.setNamePattern(null);
    assertEquals(literalPattern("title + 1"), third.getNamePattern());

    // A call with arguments navigates to its name expression.
    assertSame(outerName, outer.getNavigationElement());
    JSCallExpression noArguments = calls.get(3);
    // A call with no arguments navigates to the call itself, even though a name expression was
    // passed in.
    assertSame(noArguments, new JasmineSuiteStructure(noArguments, outerName, "x", null).getNavigationElement());
    assertSame(outerCall, outer.getEnclosingCallExpression());
  }
}
