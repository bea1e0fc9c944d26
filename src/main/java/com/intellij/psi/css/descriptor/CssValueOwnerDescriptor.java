package com.intellij.psi.css.descriptor;

import com.intellij.psi.css.descriptor.value.CssValueDescriptor;

import org.jetbrains.annotations.NotNull;

/**
 * A descriptor of an element that takes a value, with the grammar of that value.
 */
public interface CssValueOwnerDescriptor extends CssElementDescriptor {
  @NotNull
  CssValueDescriptor getValueDescriptor();
}
