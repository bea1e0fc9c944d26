/*
 * Tests CssRearranger's parsing of a stylesheet into arrangement entries, and its check for the
 * sort-by-name setting. BY_NAME is a single section holding the by-name rule, and KEEP has no
 * sections. Entries form a tree: a ruleset or media rule at the top, with nested rulesets and
 * properties as children. Property names take a sort form only when sorting by name is on.
 */
package com.intellij.lang.css.rearranger;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.codeStyle.arrangement.ArrangementSectionRule;
import com.intellij.psi.codeStyle.arrangement.ArrangementSettings;
import com.intellij.psi.PsiFile;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssRearrangerTest {
  /**
   * Both settings are lambdas standing in for the settings' single method that returns section
   * rules.
   */
  private static final ArrangementSettings BY_NAME = () -> List.of(new ArrangementSectionRule(List.of(CssRearranger.SORT_BY_NAME_RULE)));
  private static final ArrangementSettings KEEP = List::of;

  private static PsiFile sheet() {
    return parse("a{width: 1px /*w*/;-webkit-animation: x;color: red}@media{b{top: 0}}");
  }

  private static List<String> names(List<? extends com.intellij.psi.codeStyle.arrangement.ArrangementEntry> entries) {
    // Only the entry names are compared, with each entry cast to CssArrangementEntry.
    return entries.stream().map(e -> ((CssArrangementEntry)e).getName()).toList();
  }

  @Test
  void propertiesAreNamedForSortingAndPrefixedOnesJoinTheirProperty() {
    PsiFile sheet = sheet();
    List<CssArrangementEntry> top = new CssRearranger().parse(sheet, null, List.of(new TextRange(0, sheet.getText().length())), BY_NAME);
    assertEquals(2, top.size());
    // A top-level ruleset entry has no name.
    assertNull(top.get(0).getName());
    // With sorting on, a plain property gets a "#" suffix. A prefixed one is named after its base
    // property, followed by "!" and the prefix, so it sorts next to animation.
    assertEquals(List.of("width#", "animation!-webkit", "color#"), names(top.get(0).getChildren()));

    CssArrangementEntry width = (CssArrangementEntry)top.get(0).getChildren().get(0);
    assertEquals(2, width.getStartOffset());
    assertEquals(19, width.getEndOffset());

    CssArrangementEntry nested = (CssArrangementEntry)top.get(1).getChildren().get(0);
    // The nested ruleset b starts at offset 58, so the expected name is "~0000058".
    assertEquals("~00000" + nested.getStartOffset(), nested.getName());
    assertEquals(List.of("top#"), names(nested.getChildren()));
  }

  @Test
  void namesStayAsWrittenUnlessSortedAndRulesOutsideTheRangesAreSkipped() {
    PsiFile sheet = sheet();
    // The range 60 to 62 lies inside "top" in the media rule. Only the media entry is returned,
    // and with KEEP its property keeps its written name, "top".
    List<CssArrangementEntry> top = new CssRearranger().parse(sheet, null, List.of(new TextRange(60, 62)), KEEP);
    assertEquals(1, top.size());
    assertEquals(List.of("top"), names(top.get(0).getChildren().get(0).getChildren()));
    // With no ranges, nothing is selected.
    assertTrue(new CssRearranger().parse(sheet, null, List.of(), KEEP).isEmpty());
    // Parsing from an element below the file yields no entries, even though the range overlaps its
    // text.
    assertTrue(new CssRearranger().parse(sheet.getFirstChild().getFirstChild(), null, List.of(new TextRange(0, 1)), KEEP).isEmpty());
  }

  @Test
  void onlyTheSingleByNameRuleSortsByName() {
    assertTrue(CssRearranger.isSortPropertiesByName(BY_NAME));
    assertFalse(CssRearranger.isSortPropertiesByName(KEEP));
    // The by-name rule counts only when it is the only rule in the only section; two copies of it
    // are not treated as sorting.
    assertFalse(CssRearranger.isSortPropertiesByName(
      () -> List.of(new ArrangementSectionRule(List.of(CssRearranger.SORT_BY_NAME_RULE, CssRearranger.SORT_BY_NAME_RULE)))));
  }
}
