package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A rule: its selector list and its block.
 */
public interface CssRuleset extends CssElement {
  /** The rule as shown to the user: its selectors. */
  @NotNull
  String getPresentableText();

  /**
   * Null where the rule has no braced block.
   */
  @Nullable
  CssBlock getBlock();
}
