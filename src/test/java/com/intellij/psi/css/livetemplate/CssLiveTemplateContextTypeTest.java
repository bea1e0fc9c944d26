/*
 * Checks which CSS live-template contexts accept a caret offset in one small sheet. The ruleset,
 * declaration-block and property-value contexts each hold only at their kind of text, while the
 * generic one holds at every tested offset inside the text. An offset past the end is no context.
 * It also checks the generic context's id, name and highlighter, and the block context's base
 * type.
 */
package com.intellij.psi.css.livetemplate;

import com.intellij.psi.PsiFile;
import com.intellij.psi.css.impl.util.CssHighlighterLexer;
import org.junit.jupiter.api.Test;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CssLiveTemplateContextTypeTest {
  /** The sheet "a {color: red;}" and a comment after it. */
  private static PsiFile sheet() {
    // The text is twenty characters long, so an offset of 100 lies well past its end.
    return parse("a {color: red;}/*x*/");
  }

  /**
   * Offsets into that text: 0 is "a", 4 falls inside "color", 10 is the "r" of "red" and 16 is the
   * "*" after the comment's opening slash.
   */
  private static final int SELECTOR = 0, PROPERTY = 4, VALUE = 10, COMMENT = 16;

  @Test
  void eachContextHoldsWhereItsKindOfTextGoes() {
    PsiFile sheet = sheet();
    CssLiveTemplateContextType ruleset = new CssRulesetTemplateContextType();
    CssLiveTemplateContextType block = new CssDeclarationBlockTemplateContextType();
    CssLiveTemplateContextType value = new CssPropertyValueTemplateContextType();
    CssLiveTemplateContextType generic = new CssLiveTemplateGenericContextType();

    // Each list follows the argument order: ruleset, block, value, generic.
    assertEquals(List.of(true, false, false, true), at(sheet, SELECTOR, ruleset, block, value, generic));
    assertEquals(List.of(false, true, false, true), at(sheet, PROPERTY, ruleset, block, value, generic));
    assertEquals(List.of(false, false, true, true), at(sheet, VALUE, ruleset, block, value, generic));
    // Inside a comment only the generic context holds.
    assertEquals(List.of(false, false, false, true), at(sheet, COMMENT, ruleset, block, value, generic));
  }

  /**
   * Asks each type in turn whether the offset is in its context and keeps the answers in argument
   * order.
   */
  private static List<Boolean> at(PsiFile sheet, int offset, CssLiveTemplateContextType... types) {
    List<Boolean> result = new ArrayList<>();
    for (CssLiveTemplateContextType type : types) result.add(type.isInContext(sheet, offset));
    return result;
  }

  @Test
  void offsetsOutsideTheTextAreNoContext() {
    // Even the generic context, true everywhere inside the text, rejects an offset past its end.
    assertFalse(new CssLiveTemplateGenericContextType().isInContext(sheet(), 100));
  }

  @Test
  void templatesAreShownWithTheCssHighlighter() {
    CssLiveTemplateContextType type = new CssLiveTemplateGenericContextType();
    assertEquals("CSS", type.getContextId());
    assertEquals("CSS", type.getPresentableName());
    assertInstanceOf(CssHighlighterLexer.class, type.createHighlighter().getHighlightingLexer());
    // The block context names the generic one as its base.
    assertEquals(CssLiveTemplateGenericContextType.class, new CssDeclarationBlockTemplateContextType().getBaseContextType());
  }
}
