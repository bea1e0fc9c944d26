/*
 * Fixes the group kind to ANY, with no separator node and white space ignored, so callers give
 * only the children, occurrence bounds and parent; withParent rebuilds the same kind and shares
 * the children list with the original.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.descriptor.value.CssValueDescriptor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A group that takes one or more of the children in any order ("a || b").
 */
public class CssGroupAnyValue extends CssGroupValue {
  public CssGroupAnyValue(@NotNull List<CssValueDescriptor> children, int minOccur, int maxOccur, boolean commaSeparated,
                         @Nullable CssValueDescriptor parent) {
    super(Type.ANY, children, null, true, minOccur, maxOccur, commaSeparated, parent);
  }

  @Override
  public CssGroupAnyValue withParent(@Nullable CssValueDescriptor parent) {
    return new CssGroupAnyValue(getChildren(), getMinOccur(), getMaxOccur(), isCommaSeparated(), parent);
  }
}
