package com.intellij.database.model.basic;

import com.intellij.database.model.families.Family;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/** An element of a modifiable model that makes its children through its families. */
public interface BasicModMixinElement extends BasicModElement {
  /** Drops every child of the element. */
  static void dropChildren(@NotNull BasicModElement element) {
    for (Family<? extends BasicElement> family : element.getFamilies()) {
      // Children are copied out first, because each drop removes a child from the family being
      // walked.
      List<BasicElement> children = new ArrayList<>();
      family.forEach(children::add);
      // Every child must be modifiable; any other element fails the cast with ClassCastException.
      for (BasicElement child : children) ((BasicModElement)child).drop();
    }
  }
}
