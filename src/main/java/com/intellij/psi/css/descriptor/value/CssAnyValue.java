/*
 * A wildcard value-grammar leaf that keeps only its occurrence bounds and parent, is never
 * comma-separated, and prints as <any>.
 */
package com.intellij.psi.css.descriptor.value;

import com.intellij.psi.css.impl.descriptor.value.CssValueDescriptorBase;

import org.jetbrains.annotations.Nullable;

/**
 * A value node that takes any single element of a value.
 */
public class CssAnyValue extends CssValueDescriptorBase {
  public CssAnyValue(int minOccur, int maxOccur, @Nullable CssValueDescriptor parent) {
    super(minOccur, maxOccur, false, parent);
  }

  @Override
  public CssAnyValue withParent(@Nullable CssValueDescriptor parent) {
    // Returns a new node with the same bounds, and this one keeps its parent.
    return new CssAnyValue(getMinOccur(), getMaxOccur(), parent);
  }

  @Override
  public String toString() {
    return "<any>";
  }
}
