package com.intellij.psi.css.resolve;

import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.SelectorSpecificity;
import com.intellij.psi.css.TestCssTree.Declaration;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class MatchTest {
  private static CssDeclaration declaration(boolean important) {
    return new Declaration(important ? "color: red !important" : "color: red");
  }

  private static CssSelector selector(int ids, int classes, int elements) {
    return () -> new SelectorSpecificity(ids, classes, elements);
  }

  @Test
  void cascadeOrdersByImportanceThenSpecificity() {
    Match element = new Match(selector(0, 0, 1), declaration(false), null);
    Match classes = new Match(selector(0, 2, 0), declaration(false), "hover");
    Match id = new Match(selector(1, 0, 0), declaration(false), null);
    Match inline = new Match(null, declaration(false), null);
    Match importantElement = new Match(selector(0, 0, 1), declaration(true), null);
    List<Match> matches = new ArrayList<>(List.of(importantElement, inline, id, classes, element));
    Collections.sort(matches);
    assertEquals(List.of(element, classes, id, inline, importantElement), matches);
  }

  @Test
  void equalImportanceAndSpecificityTie() {
    assertEquals(0, new Match(selector(0, 1, 1), declaration(true), null).compareTo(new Match(selector(0, 1, 1), declaration(true), null)));
    assertEquals(0, new Match(null, declaration(false), null).compareTo(new Match(null, declaration(false), null)));
  }
}
