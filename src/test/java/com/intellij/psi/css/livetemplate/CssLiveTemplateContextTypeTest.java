package com.intellij.psi.css.livetemplate;

import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.TestCssTree.*;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.CssHighlighterLexer;
import org.junit.jupiter.api.Test;

import static com.intellij.psi.css.TestCssTree.leaf;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CssLiveTemplateContextTypeTest {
  private static N colon() {
    return leaf(CssElementTypes.CSS_COLON, ":");
  }

  /** The sheet "a {color: red;}" and a comment after it. */
  private static Sheet sheet(Language language) {
    Sheet sheet = new Sheet(new RulesetList(
      new Ruleset(new Selector(new SimpleSelector("a")), new Ws(" "),
                  new Block("{", new Declaration("color", colon(), new Ws(" "), new TermList("red")), ";", "}")),
      new Comment("/*x*/")));
    sheet.language = language;
    return sheet;
  }

  private static final int SELECTOR = 0, PROPERTY = 4, VALUE = 10, COMMENT = 16;

  @Test
  void eachContextHoldsWhereItsKindOfTextGoes() {
    Sheet sheet = sheet(CSSLanguage.INSTANCE);
    CssLiveTemplateContextType ruleset = new CssRulesetTemplateContextType();
    CssLiveTemplateContextType block = new CssDeclarationBlockTemplateContextType();
    CssLiveTemplateContextType value = new CssPropertyValueTemplateContextType();
    CssLiveTemplateContextType generic = new CssLiveTemplateGenericContextType();

    assertEquals(List.of(true, false, false, true), at(sheet, SELECTOR, ruleset, block, value, generic));
    assertEquals(List.of(false, true, false, true), at(sheet, PROPERTY, ruleset, block, value, generic));
    assertEquals(List.of(false, false, true, true), at(sheet, VALUE, ruleset, block, value, generic));
    assertEquals(List.of(false, false, false, true), at(sheet, COMMENT, ruleset, block, value, generic));
  }

  private static List<Boolean> at(Sheet sheet, int offset, CssLiveTemplateContextType... types) {
    List<Boolean> result = new ArrayList<>();
    for (CssLiveTemplateContextType type : types) result.add(type.isInContext(sheet, offset));
    return result;
  }

  @Test
  void otherLanguagesAndOffsetsOutsideTheTextAreNoContext() {
    Language other = new Language("other") {};
    assertFalse(new CssLiveTemplateGenericContextType().isInContext(sheet(other), PROPERTY));
    assertFalse(new CssLiveTemplateGenericContextType().isInContext(sheet(CSSLanguage.INSTANCE), 100));
  }

  @Test
  void templatesAreShownWithTheCssHighlighter() {
    CssLiveTemplateContextType type = new CssLiveTemplateGenericContextType();
    assertEquals("CSS", type.getContextId());
    assertEquals("CSS", type.getPresentableName());
    assertInstanceOf(CssHighlighterLexer.class, type.createHighlighter().getHighlightingLexer());
    assertEquals(CssLiveTemplateGenericContextType.class, new CssDeclarationBlockTemplateContextType().getBaseContextType());
  }
}
