package com.intellij.psi.css.descriptor;

import com.intellij.psi.css.descriptor.value.CssValueDescriptor;

import org.jetbrains.annotations.NotNull;

/**
 * A descriptor of an element that takes a value, with the grammar of that value.
 */
public interface CssValueOwnerDescriptor extends CssElementDescriptor {
  /**
   * The grammar the owner's value is matched against. Its obsolete version also orders
   * descriptors.
   */
  @NotNull
  CssValueDescriptor getValueDescriptor();

  /** The value grammar as written in the specification; null when the scheme gives none. */
  @org.jetbrains.annotations.Nullable
  default String getFormalSyntax() {
    return null;
  }

  /** What the values mean, as HTML; empty when the scheme gives nothing. */
  @NotNull
  default String getValuesDescription() {
    return "";
  }
}
