/*
 * Tests ELUtil.getELTextRanges, which finds where EL expressions lie in an element's text given
 * the opening and closing markers. The element is an anonymous PsiElement that supplies only
 * getText.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ELUtilTest {
  private static PsiElement text(String text) {
    return new PsiElement() {
      @Override
      public String getText() {
        return text;
      }
    };
  }

  @Test
  void findsEachExpressionUpToItsClosingBrace() {
    List<TextRange> ranges = ELUtil.getELTextRanges(text("a${x}b${y.z}"), "${", "}");
    // Each range runs from "${" to just past its "}": "${x}" spans 1 to 5, and "${y.z}" spans 6 to
    // 12.
    assertEquals(List.of(new TextRange(1, 5), new TextRange(6, 12)), ranges);
  }

  @Test
  void unclosedExpressionGivesNoRange() {
    // An opening with no later closing brace gives no range, even when a "}" comes before it.
    assertEquals(List.of(), ELUtil.getELTextRanges(text("a${x"), "${", "}"));
    assertEquals(List.of(), ELUtil.getELTextRanges(text("}${x"), "${", "}"));
  }
}
