package com.intellij.psi.css.descriptor.value;

import org.jetbrains.annotations.Nullable;

/**
 * One node of a CSS value grammar: how often it may occur in a row and the node it stands in.
 */
public interface CssValueDescriptor {
  /** The fewest occurrences; 0 makes the node optional. */
  int getMinOccur();

  /** The most occurrences; -1 for no upper bound. */
  int getMaxOccur();

  /** Whether the occurrences are separated by commas. */
  boolean isCommaSeparated();

  /** The node this one stands in, or null at the top. */
  @Nullable
  CssValueDescriptor getParent();
}
