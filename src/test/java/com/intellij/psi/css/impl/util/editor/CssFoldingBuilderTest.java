/*
 * Checks CssFoldingBuilder: which ranges fold, the placeholder text for each kind of node, and
 * when data URIs start collapsed. regions gives a sheet to buildFoldRegions with a Document
 * holding the sheet's text and maps each descriptor's range to its text. URIS holds three url()
 * forms, shared by the tests: a quoted base64 data URI, an unquoted short data URI and a plain
 * file name.
 */
package com.intellij.psi.css.impl.util.editor;

import com.intellij.application.options.editor.XmlFoldingSettings;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssUri;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssFoldingBuilderTest {
  private static final PsiFile URIS = parse("a{b:url('data:image/png;base64,AA') url(data:,x) url(a.png)}");
  private static final List<CssUri> URI_LIST = List.copyOf(PsiTreeUtil.findChildrenOfType(URIS, CssUri.class));

  private static List<String> regions(PsiFile sheet) {
    String text = sheet.getText();
    // A lambda can stand for Document here because it is used as a functional interface returning
    // the text.
    Document document = () -> text;
    FoldingDescriptor[] descriptors = new CssFoldingBuilder().buildFoldRegions(sheet, document, false);
    return Arrays.stream(descriptors).map(d -> d.getRange().substring(text)).toList();
  }

  @Test
  void multiLineBlocksCommentsAndAtRuleBodiesFold() {
    PsiFile sheet = parse("a {\ntop: 0\n}\nb {top: 0}\n/* one\ntwo */\n/* one line */\n@font-face {\nsrc: x\n}\n" +
                          "c {background: url(data:image/png;base64,AA) url(a.png)}");
    // Only the multi-line block, comment and at-rule body fold, while the one-line block and
    // comment do not. A data URI folds over its content without url( and the parentheses, and the
    // plain a.png gets no region.
    assertEquals(List.of("{\ntop: 0\n}", "/* one\ntwo */", "{\nsrc: x\n}", "data:image/png;base64,AA"), regions(sheet));
  }

  @Test
  void placeholdersShowWhatIsFolded() {
    CssFoldingBuilder builder = new CssFoldingBuilder();
    // A data URI shows its part before the first comma or semicolon, here data:image/png, or just
    // data for data:,x. A block shows {...} and a plain URI shows ....
    assertEquals("data:image/png", builder.getPlaceholderText(URI_LIST.get(0).getNode(), new TextRange(0, 1)));
    assertEquals("data", builder.getPlaceholderText(URI_LIST.get(1).getNode(), new TextRange(0, 1)));
    assertEquals("{...}", builder.getPlaceholderText(PsiTreeUtil.findChildOfType(URIS, CssBlock.class).getNode(), new TextRange(0, 1)));
    assertEquals("...", builder.getPlaceholderText(URI_LIST.get(2).getNode(), new TextRange(0, 1)));
  }

  @Test
  void onlyDataUrisStartCollapsedAndOnlyWhenSetSo() {
    CssFoldingBuilder builder = new CssFoldingBuilder();
    assertTrue(builder.isCollapsedByDefault(URI_LIST.get(1).getNode()));
    assertFalse(builder.isCollapsedByDefault(URI_LIST.get(2).getNode()));
    // The setting is global, so it is switched back on in finally even when the assertion fails.
    XmlFoldingSettings.getInstance().setCollapseDataUri(false);
    try {
      assertFalse(builder.isCollapsedByDefault(URI_LIST.get(1).getNode()));
    }
    finally {
      XmlFoldingSettings.getInstance().setCollapseDataUri(true);
    }
  }
}
