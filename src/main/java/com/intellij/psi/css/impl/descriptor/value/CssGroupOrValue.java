/*
 * Fixes the group kind to OR, with no separator node and white space ignored, leaving callers to
 * give the alternatives, bounds and parent; withParent keeps the OR kind and shares the children
 * list.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.descriptor.value.CssValueDescriptor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A group that takes one of the children ("a | b").
 */
public class CssGroupOrValue extends CssGroupValue {
  public CssGroupOrValue(@NotNull List<CssValueDescriptor> children, int minOccur, int maxOccur, boolean commaSeparated,
                         @Nullable CssValueDescriptor parent) {
    super(Type.OR, children, null, true, minOccur, maxOccur, commaSeparated, parent);
  }

  @Override
  public CssGroupOrValue withParent(@Nullable CssValueDescriptor parent) {
    return new CssGroupOrValue(getChildren(), getMinOccur(), getMaxOccur(), isCommaSeparated(), parent);
  }
}
