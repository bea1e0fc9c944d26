/*
 * Checks the natural ordering of matches built from one parsed sheet. Importance outranks
 * specificity, and a match with no selector sorts above the id selector and below the important
 * element match. Matches with equal importance and specificity compare as 0, even when their
 * selectors differ.
 */
package com.intellij.psi.css.resolve;

import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.assertEquals;

class MatchTest {
  private static final StylesheetFile SHEET = parse("p, .a:hover, #i { color: red } q { color: red !important }");
  /**
   * The sheet is parsed once for the class, and the tests use these lists by index in text order:
   * selectors 0 p, 1 .a:hover, 2 #i and 3 q; declarations 0 is the plain one and 1 the !important
   * one.
   */
  private static final List<CssSelector> SELECTORS = List.copyOf(PsiTreeUtil.findChildrenOfType(SHEET, CssSelector.class));
  private static final List<CssDeclaration> DECLARATIONS = List.copyOf(PsiTreeUtil.findChildrenOfType(SHEET, CssDeclaration.class));

  @Test
  void cascadeOrdersByImportanceThenSpecificity() {
    CssDeclaration plain = DECLARATIONS.get(0);
    Match element = new Match(SELECTORS.get(0), plain, null);
    Match classes = new Match(SELECTORS.get(1), plain, "hover");
    Match id = new Match(SELECTORS.get(2), plain, null);
    Match inline = new Match(null, plain, null);
    Match importantElement = new Match(SELECTORS.get(3), DECLARATIONS.get(1), null);
    List<Match> matches = new ArrayList<>(List.of(importantElement, inline, id, classes, element));
    // The input list is shuffled against the expected result, so only compareTo decides the
    // outcome.
    Collections.sort(matches);
    // Ascending order runs from the weakest match to the strongest: element, class with
    // pseudo-class, id, no selector, then the important element match.
    assertEquals(List.of(element, classes, id, inline, importantElement), matches);
  }

  @Test
  void equalImportanceAndSpecificityTie() {
    // p and q are different selectors with the same specificity and the same important
    // declaration, so they compare equal.
    assertEquals(0, new Match(SELECTORS.get(0), DECLARATIONS.get(1), null).compareTo(new Match(SELECTORS.get(3), DECLARATIONS.get(1), null)));
    // Two matches without a selector on the same declaration also tie.
    assertEquals(0, new Match(null, DECLARATIONS.get(0), null).compareTo(new Match(null, DECLARATIONS.get(0), null)));
  }
}
