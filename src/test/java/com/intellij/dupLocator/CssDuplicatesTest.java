package com.intellij.dupLocator;

import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssFileType;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.StylesheetFile;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CssDuplicatesTest {
  /** A node of a stylesheet tree made by the test. */
  private static class Node implements PsiElement {
    final List<Node> children = new ArrayList<>();
    Node parent;
    String text = "";
    int offset;

    <T extends Node> T add(T child) {
      child.parent = this;
      children.add(child);
      return child;
    }

    @Override
    public PsiElement getParent() {
      return parent;
    }

    @Override
    public PsiElement @NotNull [] getChildren() {
      return children.toArray(PsiElement.EMPTY_ARRAY);
    }

    @Override
    public String getText() {
      return text;
    }

    @Override
    public int getTextOffset() {
      return offset;
    }
  }

  private static final class File extends Node implements StylesheetFile {
  }

  private static final class Ruleset extends Node implements CssRuleset {
  }

  private static final class Declaration extends Node implements CssDeclaration {
    @Override
    public boolean isImportant() {
      return false;
    }
  }

  private static final class Block extends Node implements CssBlock {
    @Override
    public CssDeclaration @NotNull [] getDeclarations() {
      return children.stream().filter(c -> c instanceof CssDeclaration).toArray(CssDeclaration[]::new);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
      if (visitor instanceof CssElementVisitor) ((CssElementVisitor)visitor).visitCssBlock(this);
      else visitor.visitElement(this);
    }
  }

  private int myOffset;

  private Block rule(File file, String... declarations) {
    Ruleset ruleset = file.add(new Ruleset());
    ruleset.offset = myOffset++;
    Block block = ruleset.add(new Block());
    for (String text : declarations) {
      Declaration declaration = block.add(new Declaration());
      declaration.text = text;
      declaration.offset = myOffset++;
    }
    return block;
  }

  private record Found(int hash, int cost, PsiFragment fragment) {
  }

  @AfterEach
  void restoreBound() {
    CssDuplocateSettings.getInstance().LOWER_BOUND = 5;
  }

  @Test
  void blocksSharingEnoughDeclarationsAreReported() {
    File file = new File();
    rule(file, "color: red", "margin: 0", "padding: 1px");
    rule(file, "margin:0", "color:  red", "font-size: 2px");
    rule(file, "color: red", "top: 0");

    CssDuplocateSettings.getInstance().LOWER_BOUND = 2;
    CssDuplicatesProfile profile = new CssDuplicatesProfile();
    assertEquals(CssFileType.INSTANCE.getLanguage(), profile.getLanguage());
    assertEquals(2, profile.getDuplocatorState(profile.getLanguage()).getLowerBound());

    List<Found> found = new ArrayList<>();
    DuplocateVisitor visitor = profile.createVisitor((hash, cost, fragment) -> found.add(new Found(hash, cost, fragment)));
    visitor.visitNode(file.children.get(0));
    visitor.hashingFinished();

    assertEquals(2, found.size());
    assertEquals(found.get(0).hash(), found.get(1).hash());
    assertEquals(2, found.get(0).cost());
    PsiFragment first = found.get(0).fragment();
    assertEquals(List.of("color: red", "margin: 0"), Arrays.stream(first.getElements()).map(PsiElement::getText).toList());
    assertSame(file.children.get(0), first.getUsageInfo().getElement());
    assertEquals(List.of("margin:0", "color:  red"),
                 Arrays.stream(found.get(1).fragment().getElements()).map(PsiElement::getText).toList());
    assertSame(file.children.get(1), found.get(1).fragment().getUsageInfo().getElement());
  }

  @Test
  void blocksBelowTheBoundAndOtherFilesAreLeftAlone() {
    File file = new File();
    rule(file, "color: red", "margin: 0");
    rule(file, "color: red", "margin: 0");
    List<Found> found = new ArrayList<>();

    DuplocateVisitor visitor = new CssDuplicatesProfile().createVisitor((hash, cost, fragment) -> found.add(new Found(hash, cost, fragment)));
    visitor.visitNode(file);
    visitor.hashingFinished();
    assertTrue(found.isEmpty());

    Node notAStylesheet = new Node();
    notAStylesheet.add(file);
    visitor = new CssDuplocateVisitor((hash, cost, fragment) -> found.add(new Found(hash, cost, fragment)), 1);
    visitor.visitNode(notAStylesheet);
    visitor.hashingFinished();
    assertTrue(found.isEmpty());
  }

  @Test
  void stateFollowsTheSettingsAndTheEditorWritesThem() {
    CssDuplocateSettings settings = CssDuplocateSettings.getInstance();
    CssDuplocateSettings loaded = new CssDuplocateSettings();
    loaded.LOWER_BOUND = 7;
    settings.loadState(loaded);
    DuplocatorState state = new CssDuplicatesProfile().getDuplocatorState(CssFileType.INSTANCE.getLanguage());
    assertEquals(7, state.getLowerBound());

    DuplocatorSettingsEditor editor = new CssDuplicatesProfile().createEditor(state);
    JPanel panel = (JPanel)editor.getComponent();
    JSpinner spinner = null;
    JLabel label = null;
    for (Component component : panel.getComponents()) {
      if (component instanceof JSpinner) spinner = (JSpinner)component;
      if (component instanceof JLabel && label == null) label = (JLabel)component;
    }
    assertEquals(7, spinner.getValue());
    assertEquals("Do not show duplicates containing less than", label.getText());
    assertEquals('D', label.getDisplayedMnemonic());
    spinner.setValue(3);
    editor.apply();
    assertEquals(3, state.getLowerBound());
  }
}
