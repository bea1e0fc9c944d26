/*
 * Checks several editor helpers on small sheets. They cover where CssEnterHandler puts a closing
 * brace and which files it applies to, where CssBraceMatcher says a braced construct starts and
 * before which tokens it pairs braces, and what CssBreadcrumbsInfoProvider shows for rules and
 * at-rules. The last test checks that the colour preview check box reads and writes the shared
 * WebEditorOptions setting. sheet parses a new tree on each call.
 */
package com.intellij.psi.css.impl.util.editor;

import com.intellij.application.options.editor.WebEditorOptions;
import com.intellij.openapi.options.ConfigurableBuilder;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssAtRule;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.xml.XmlFile;
import org.junit.jupiter.api.Test;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;

import static org.junit.jupiter.api.Assertions.*;

class CssEditorSupportTest {
  /** "a {b {c: d;}}\nx{}": a nested rule, then a rule after a line break. */
  private static PsiFile sheet() {
    return parse("a {b {c: d;}}\nx{}");
  }

  @Test
  void closingBraceGoesToTheEndOfTheBlockOrOfTheLine() {
    PsiFile sheet = sheet();
    String text = sheet.getText();
    CssEnterHandler handler = new CssEnterHandler();
    // In "a {b {c: d;}}\nx{}", 12 is the end of the inner block, 13 the end of the outer rule and
    // of the first line, and 17 the end of x{} and of the text. Offset 7 lies in the inner block,
    // offset 15 in x's block, and the other offsets give 13.
    assertEquals(12, (int)handler.calculateOffsetToInsertClosingBrace(sheet, text, 7).second);
    assertEquals(13, (int)handler.calculateOffsetToInsertClosingBrace(sheet, text, 3).second);
    assertEquals(13, (int)handler.calculateOffsetToInsertClosingBrace(sheet, text, 13).second);
    assertEquals(13, (int)handler.calculateOffsetToInsertClosingBrace(sheet, text, 0).second);
    assertEquals(17, (int)handler.calculateOffsetToInsertClosingBrace(sheet, text, 15).second);
  }

  @Test
  void enterHandlerWorksInStylesheetsAndMarkup() {
    CssEnterHandler handler = new CssEnterHandler();
    assertTrue(handler.isApplicable(sheet(), 0));
    // Any XmlFile is accepted, not only stylesheets, while a bare PsiFile is not.
    assertTrue(handler.isApplicable(new XmlFile() {}, 0));
    assertFalse(handler.isApplicable(new PsiFile() {}, 0));
  }

  @Test
  void braceMatchesFromTheStartOfItsRule() {
    PsiFile sheet = sheet();
    CssBraceMatcher matcher = new CssBraceMatcher();
    // Offset 5 is the inner brace, whose construct starts at b (3), and offset 2 is the outer
    // brace, with a at 0. Offset 13, the newline, and 99, past the text, come back unchanged.
    assertEquals(3, matcher.getCodeConstructStart(sheet, 5));
    assertEquals(0, matcher.getCodeConstructStart(sheet, 2));
    assertEquals(13, matcher.getCodeConstructStart(sheet, 13));
    assertEquals(99, matcher.getCodeConstructStart(sheet, 99));
    // The pairs are read by index: the third is structural and the first is not.
    assertTrue(matcher.getPairs()[2].isStructural());
    assertFalse(matcher.getPairs()[0].isStructural());
  }

  @Test
  void closingBraceIsPairedOnlyBeforeSeparatorsAndEnd() {
    CssBraceMatcher matcher = new CssBraceMatcher();
    // An opening brace is paired before the end of input (null), a closing brace or whitespace,
    // but not before an identifier.
    assertTrue(matcher.isPairedBracesAllowedBeforeType(CssElementTypes.CSS_LBRACE, null));
    assertTrue(matcher.isPairedBracesAllowedBeforeType(CssElementTypes.CSS_LBRACE, CssElementTypes.CSS_RBRACE));
    assertTrue(matcher.isPairedBracesAllowedBeforeType(CssElementTypes.CSS_LPAREN, CssElementTypes.CSS_WHITE_SPACE));
    assertFalse(matcher.isPairedBracesAllowedBeforeType(CssElementTypes.CSS_LBRACE, CssElementTypes.CSS_IDENT));
  }

  @Test
  void breadcrumbsShowRulesAndAtRules() {
    CssBreadcrumbsInfoProvider provider = new CssBreadcrumbsInfoProvider();
    PsiFile sheet = sheet();
    CssRuleset ruleset = PsiTreeUtil.findChildOfType(sheet, CssRuleset.class);
    assertTrue(provider.acceptElement(ruleset));
    // The block inside a rule is no breadcrumb of its own; the rule shows its selector text a.
    assertFalse(provider.acceptElement(ruleset.getBlock()));
    assertEquals("a", provider.getElementInfo(ruleset));

    CssAtRule media = PsiTreeUtil.findChildOfType(parse("@media print {}"), CssAtRule.class);
    assertTrue(provider.acceptElement(media));
    // An at-rule shows only its keyword, without print.
    assertEquals("@media", provider.getElementInfo(media));
  }

  @Test
  void colorPreviewCheckBoxWritesTheOption() {
    ConfigurableBuilder.CheckBox box = new CssEditorAppearanceConfigurable().getCheckBoxes().get(0);
    assertEquals("Show CSS color preview as background", box.title());
    // The option is shared application state, so its old value is put back after the check.
    boolean before = WebEditorOptions.getInstance().isShowCssInlineColorPreview();
    box.setter().accept(!before);
    assertEquals(!before, box.getter().get());
    box.setter().accept(before);
  }
}
