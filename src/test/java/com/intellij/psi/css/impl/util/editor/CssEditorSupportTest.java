package com.intellij.psi.css.impl.util.editor;

import com.intellij.application.options.editor.WebEditorOptions;
import com.intellij.openapi.options.ConfigurableBuilder;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.TestCssTree.*;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.xml.XmlFile;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CssEditorSupportTest {
  /** "a {b {c: d;}}\nx{}": a nested rule, then a rule after a line break. */
  private static Sheet sheet() {
    return new Sheet(new RulesetList(
      new Ruleset(new Selector("a"), new Ws(" "),
                  new Block("{", new Ruleset(new Selector("b"), new Ws(" "), new Block("{", new Declaration("c: d"), ";", "}")), "}")),
      new Ws("\n"),
      new Ruleset(new Selector("x"), new Block("{", "}"))));
  }

  @Test
  void closingBraceGoesToTheEndOfTheBlockOrOfTheLine() {
    Sheet sheet = sheet();
    String text = sheet.getText();
    CssEnterHandler handler = new CssEnterHandler();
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
    assertTrue(handler.isApplicable(new XmlFile() {}, 0));
    assertFalse(handler.isApplicable(new PsiFile() {}, 0));
  }

  @Test
  void braceMatchesFromTheStartOfItsRule() {
    Sheet sheet = sheet();
    CssBraceMatcher matcher = new CssBraceMatcher();
    assertEquals(3, matcher.getCodeConstructStart(sheet, 5));
    assertEquals(0, matcher.getCodeConstructStart(sheet, 2));
    assertEquals(13, matcher.getCodeConstructStart(sheet, 13));
    assertEquals(99, matcher.getCodeConstructStart(sheet, 99));
    assertTrue(matcher.getPairs()[2].isStructural());
    assertFalse(matcher.getPairs()[0].isStructural());
  }

  @Test
  void closingBraceIsPairedOnlyBeforeSeparatorsAndEnd() {
    CssBraceMatcher matcher = new CssBraceMatcher();
    assertTrue(matcher.isPairedBracesAllowedBeforeType(CssElementTypes.CSS_LBRACE, null));
    assertTrue(matcher.isPairedBracesAllowedBeforeType(CssElementTypes.CSS_LBRACE, CssElementTypes.CSS_RBRACE));
    assertTrue(matcher.isPairedBracesAllowedBeforeType(CssElementTypes.CSS_LPAREN, CssElementTypes.CSS_WHITE_SPACE));
    assertFalse(matcher.isPairedBracesAllowedBeforeType(CssElementTypes.CSS_LBRACE, CssElementTypes.CSS_IDENT));
  }

  @Test
  void breadcrumbsShowRulesAndAtRules() {
    CssBreadcrumbsInfoProvider provider = new CssBreadcrumbsInfoProvider();
    Sheet sheet = sheet();
    Ruleset ruleset = (Ruleset)((RulesetList)sheet.children.get(0)).children.get(0);
    assertTrue(provider.acceptElement(ruleset));
    assertFalse(provider.acceptElement(ruleset.children.get(2)));
    assertEquals("a", provider.getElementInfo(ruleset));

    AtRule media = new AtRule("media", "@media print");
    new Sheet(media);
    assertTrue(provider.acceptElement(media));
    assertEquals("media", provider.getElementInfo(media));
    media.presentation = () -> "@media print";
    assertEquals("@media print", provider.getElementInfo(media));
  }

  @Test
  void colorPreviewCheckBoxWritesTheOption() {
    ConfigurableBuilder.CheckBox box = new CssEditorAppearanceConfigurable().getCheckBoxes().get(0);
    assertEquals("Show CSS color preview as background", box.title());
    boolean before = WebEditorOptions.getInstance().isShowCssInlineColorPreview();
    box.setter().accept(!before);
    assertEquals(!before, box.getter().get());
    box.setter().accept(before);
  }
}
