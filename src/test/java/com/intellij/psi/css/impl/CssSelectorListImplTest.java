/*
 * Checks that a selector list parsed from "h1, h2 {}" returns its selectors in source order, and
 * that accept calls visitCssSelectorList once with the list itself.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssSelectorList;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.assertEquals;

class CssSelectorListImplTest {
  @Test
  void selectorsAreReadFromTheTreeAndVisitedAsAList() {
    CssSelectorList list = PsiTreeUtil.findChildOfType(parse("h1, h2 {}"), CssSelectorList.class);
    // The separating comma and space are not part of either selector's text.
    assertEquals(List.of("h1", "h2"), List.of(list.getSelectors()).stream().map(PsiElement::getText).toList());

    List<CssSelectorList> visited = new ArrayList<>();
    list.accept(new CssElementVisitor() {
      @Override
      public void visitCssSelectorList(CssSelectorList selectorList) {
        visited.add(selectorList);
      }
    });
    assertEquals(List.of(list), visited);
  }
}
