package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

/**
 * One selector of a rule's selector list.
 */
public interface CssSelector extends CssElement {
  CssSelector[] EMPTY_ARRAY = new CssSelector[0];

  @NotNull
  SelectorSpecificity getSpecificity();
}
