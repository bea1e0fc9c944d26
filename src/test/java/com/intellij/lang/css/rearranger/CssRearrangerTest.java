package com.intellij.lang.css.rearranger;

import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.codeStyle.arrangement.ArrangementSectionRule;
import com.intellij.psi.codeStyle.arrangement.ArrangementSettings;
import com.intellij.psi.css.CssMedia;
import com.intellij.psi.css.TestCssTree.*;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CssRearrangerTest {
  private static final class Media extends N implements CssMedia {
    Media(Object... parts) { super(parts); }

    @Override
    public String getName() {
      return "media";
    }

    @Override
    public ItemPresentation getPresentation() {
      return null;
    }
  }

  private static final ArrangementSettings BY_NAME = () -> List.of(new ArrangementSectionRule(List.of(CssRearranger.SORT_BY_NAME_RULE)));
  private static final ArrangementSettings KEEP = List::of;

  /** "a{width: 1px /*w*&#47;;-webkit-animation: x;color: red}@media{b{top: 0}}" */
  private static Sheet sheet() {
    return new Sheet(new Stylesheet(new RulesetList(
      new Ruleset(new Selector("a"), new Block("{", new Declaration("width: 1px"), new Ws(" "), new Comment("/*w*/"), ";",
                                                new Declaration("-webkit-animation: x"), ";", new Declaration("color: red"), "}")),
      new Media("@media", new Block("{", new Ruleset(new Selector("b"), new Block("{", new Declaration("top: 0"), "}")), "}")))));
  }

  private static List<String> names(List<? extends com.intellij.psi.codeStyle.arrangement.ArrangementEntry> entries) {
    return entries.stream().map(e -> ((CssArrangementEntry)e).getName()).toList();
  }

  @Test
  void propertiesAreNamedForSortingAndPrefixedOnesJoinTheirProperty() {
    Sheet sheet = sheet();
    List<CssArrangementEntry> top = new CssRearranger().parse(sheet, null, List.of(new TextRange(0, sheet.getText().length())), BY_NAME);
    assertEquals(2, top.size());
    assertNull(top.get(0).getName());
    assertEquals(List.of("width#", "animation!-webkit", "color#"), names(top.get(0).getChildren()));

    CssArrangementEntry width = (CssArrangementEntry)top.get(0).getChildren().get(0);
    assertEquals(2, width.getStartOffset());
    assertEquals(18, width.getEndOffset());

    CssArrangementEntry nested = (CssArrangementEntry)top.get(1).getChildren().get(0);
    assertEquals("~00000" + nested.getStartOffset(), nested.getName());
    assertEquals(List.of("top#"), names(nested.getChildren()));
  }

  @Test
  void namesStayAsWrittenUnlessSortedAndRulesOutsideTheRangesAreSkipped() {
    Sheet sheet = sheet();
    List<CssArrangementEntry> top = new CssRearranger().parse(sheet, null, List.of(new TextRange(60, 62)), KEEP);
    assertEquals(1, top.size());
    assertEquals(List.of("top"), names(top.get(0).getChildren().get(0).getChildren()));
    assertTrue(new CssRearranger().parse(sheet, null, List.of(), KEEP).isEmpty());
    assertTrue(new CssRearranger().parse(new N("x"), null, List.of(new TextRange(0, 1)), KEEP).isEmpty());
  }

  @Test
  void onlyTheSingleByNameRuleSortsByName() {
    assertTrue(CssRearranger.isSortPropertiesByName(BY_NAME));
    assertFalse(CssRearranger.isSortPropertiesByName(KEEP));
    assertFalse(CssRearranger.isSortPropertiesByName(
      () -> List.of(new ArrangementSectionRule(List.of(CssRearranger.SORT_BY_NAME_RULE, CssRearranger.SORT_BY_NAME_RULE)))));
  }
}
