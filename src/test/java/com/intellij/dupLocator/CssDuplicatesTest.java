/*
 * Tests the CSS duplicate profile. The profile makes a visitor that hashes groups of declarations
 * inside rulesets and passes each hash, cost and fragment to a callback. Groups are reported only
 * when their cost reaches the lower bound from the shared CSS duplicate settings. Tests change
 * that shared bound, so an after-each hook puts it back to 5. The last test checks that the
 * settings editor shows the bound and writes it back.
 */
package com.intellij.dupLocator;

import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssFileType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssDuplicatesTest {
  /**
   * Rulesets of a parsed stylesheet, copied into an unmodifiable list so the tests can pick them
   * by position.
   */
  private static List<CssRuleset> rules(PsiFile file) {
    return List.copyOf(PsiTreeUtil.findChildrenOfType(file, CssRuleset.class));
  }

  /**
   * One call of the visitor's callback, kept so the assertions can run after hashing.
   */
  private record Found(int hash, int cost, PsiFragment fragment) {
  }

  @AfterEach
  void restoreBound() {
    // LOWER_BOUND is a field of the shared settings instance, so a lowered bound would carry into
    // later tests; the second test relies on it being above 2.
    CssDuplocateSettings.getInstance().LOWER_BOUND = 5;
  }

  @Test
  void blocksSharingEnoughDeclarationsAreReported() {
    // The first two rulesets share "color: red" and "margin: 0" in a different order and spacing;
    // the third shares only the colour.
    List<CssRuleset> rules = rules(parse("a{color: red;margin: 0;padding: 1px}a{margin:0;color:  red;font-size: 2px}a{color: red;top: 0}"));

    // The bound is set before the profile is created, and the state read below already reports 2.
    CssDuplocateSettings.getInstance().LOWER_BOUND = 2;
    CssDuplicatesProfile profile = new CssDuplicatesProfile();
    assertEquals(CssFileType.INSTANCE.getLanguage(), profile.getLanguage());
    assertEquals(2, profile.getDuplocatorState(profile.getLanguage()).getLowerBound());

    List<Found> found = new ArrayList<>();
    DuplocateVisitor visitor = profile.createVisitor((hash, cost, fragment) -> found.add(new Found(hash, cost, fragment)));
    // Only the first ruleset is visited, yet both matching fragments come back, the second
    // pointing at rules.get(1); hashingFinished is called once visiting is done and before the
    // results are read.
    visitor.visitNode(rules.get(0));
    visitor.hashingFinished();

    assertEquals(2, found.size());
    // The hashes are equal although order and whitespace differ, and the cost 2 counts the two
    // shared declarations; the fragments still hold the source text as written, such as "color:
    // red" with two spaces.
    assertEquals(found.get(0).hash(), found.get(1).hash());
    assertEquals(2, found.get(0).cost());
    PsiFragment first = found.get(0).fragment();
    assertEquals(List.of("color: red", "margin: 0"), Arrays.stream(first.getElements()).map(PsiElement::getText).toList());
    assertSame(rules.get(0), first.getUsageInfo().getElement());
    assertEquals(List.of("margin:0", "color:  red"),
                 Arrays.stream(found.get(1).fragment().getElements()).map(PsiElement::getText).toList());
    assertSame(rules.get(1), found.get(1).fragment().getUsageInfo().getElement());
  }

  @Test
  void blocksBelowTheBoundAreLeftAlone() {
    // Two identical rulesets of two declarations have a cost of 2, below the restored bound of 5,
    // so nothing is reported.
    PsiFile file = parse("a{color: red;margin: 0}a{color: red;margin: 0}");
    List<Found> found = new ArrayList<>();

    DuplocateVisitor visitor = new CssDuplicatesProfile().createVisitor((hash, cost, fragment) -> found.add(new Found(hash, cost, fragment)));
    visitor.visitNode(file);
    visitor.hashingFinished();
    assertTrue(found.isEmpty());
  }

  @Test
  void stateFollowsTheSettingsAndTheEditorWritesThem() {
    CssDuplocateSettings settings = CssDuplocateSettings.getInstance();
    CssDuplocateSettings loaded = new CssDuplocateSettings();
    loaded.LOWER_BOUND = 7;
    // loadState copies the bound from a fresh settings object into the shared one, and the profile
    // state then reads 7.
    settings.loadState(loaded);
    DuplocatorState state = new CssDuplicatesProfile().getDuplocatorState(CssFileType.INSTANCE.getLanguage());
    assertEquals(7, state.getLowerBound());

    DuplocatorSettingsEditor editor = new CssDuplicatesProfile().createEditor(state);
    JPanel panel = (JPanel)editor.getComponent();
    JSpinner spinner = null;
    JLabel label = null;
    // The loop keeps the last spinner and the first label found in the panel.
    for (Component component : panel.getComponents()) {
      if (component instanceof JSpinner) spinner = (JSpinner)component;
      if (component instanceof JLabel && label == null) label = (JLabel)component;
    }
    assertEquals(7, spinner.getValue());
    assertEquals("Do not show duplicates containing less than", label.getText());
    assertEquals('D', label.getDisplayedMnemonic());
    // apply moves the spinner value into the state the editor was made from.
    spinner.setValue(3);
    editor.apply();
    assertEquals(3, state.getLowerBound());
  }
}
