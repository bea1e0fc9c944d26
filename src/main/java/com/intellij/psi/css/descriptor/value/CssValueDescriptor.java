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

  /**
   * Implementations may override this to reach a more specific visit method.
   */
  default void accept(@org.jetbrains.annotations.NotNull com.intellij.psi.css.impl.descriptor.visitor.CssParameterInfoValueDescriptorsVisitor visitor) {
    visitor.visit(this);
  }

  /** The CSS version in which this grammar became obsolete, or null while it is current. */
  @Nullable
  default String getObsoleteVersion() {
    // Current unless an implementation says otherwise.
    return null;
  }

  /** The node as the user reads it: its grammar in the CSS value definition syntax. */
  @org.jetbrains.annotations.NotNull
  default String getPresentableName() {
    // Each call runs a fresh visitor, so the name is rebuilt every time and nothing is cached.
    com.intellij.psi.css.impl.descriptor.visitor.CssParameterInfoValueDescriptorsVisitor visitor =
      new com.intellij.psi.css.impl.descriptor.visitor.CssParameterInfoValueDescriptorsVisitor(null, false, false);
    accept(visitor);
    return visitor.getParameterInfo();
  }
}
