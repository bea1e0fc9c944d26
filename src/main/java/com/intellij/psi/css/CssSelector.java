package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

/**
 * One selector of a rule's selector list.
 */
public interface CssSelector extends CssElement {
  /**
   * Shared empty array, returned where there are no selectors without allocating.
   */
  CssSelector[] EMPTY_ARRAY = new CssSelector[0];

  @NotNull
  SelectorSpecificity getSpecificity();

  /** The compound parts of the selector, in order. */
  default CssSimpleSelector @NotNull [] getSimpleSelectors() {
    // Only direct children that are simple selectors are kept; combinators and any other children
    // are dropped.
    return java.util.Arrays.stream(getChildren()).filter(CssSimpleSelector.class::isInstance).toArray(CssSimpleSelector[]::new);
  }
}
