/*
 * Checks that a keyframe step inside @keyframes takes its name and presentable text from its own
 * text, matches no tag even one with the same name, has no suffixes, and reaches CSS visitors as a
 * simple selector.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssKeyframesSelectorImplTest {
  private static CssKeyframesSelectorImpl step(String text) {
    // Wraps the step text as "@keyframes k { TEXT {} }" and returns the first keyframe selector.
    return PsiTreeUtil.findChildOfType(parse("@keyframes k { " + text + " {} }"), CssKeyframesSelectorImpl.class);
  }

  @Test
  void stepIsNamedByItsTextAndSelectsNoTag() {
    CssKeyframesSelectorImpl selector = step("50%");
    assertEquals("50%", selector.getElementName());
    assertEquals("50%", selector.getPresentableText());
    // The selector serves as its own name identifier.
    assertSame(selector, selector.getNameIdentifier());
    // Even a tag named "50%" is not matched.
    assertFalse(selector.isMatch(new XmlTag() {
      @Override
      public String getName() {
        return "50%";
      }
    }, new com.intellij.psi.css.resolve.CssResolver() {}));
    assertEquals(0, selector.getSelectorSuffixes().length);
  }

  @Test
  void cssVisitorsSeeTheStepOnceAsASimpleSelector() {
    List<String> calls = new ArrayList<>();
    // A CSS visitor gets exactly one visitCssSimpleSelector call and no visitElement call.
    step("from").accept(new CssElementVisitor() {
      @Override
      public void visitCssSimpleSelector(CssSimpleSelector selector) {
        calls.add("simple " + selector.getElementName());
      }

      @Override
      public void visitElement(PsiElement element) {
        calls.add("element");
      }
    });
    assertEquals(List.of("simple from"), calls);

    List<PsiElement> seen = new ArrayList<>();
    CssKeyframesSelectorImpl to = step("to");
    // A plain PSI visitor gets visitElement once, with the step itself.
    to.accept(new PsiElementVisitor() {
      @Override
      public void visitElement(PsiElement element) {
        seen.add(element);
      }
    });
    assertEquals(List.of(to), seen);
  }
}
