/*
 * Holds the literal word or sign of a grammar leaf. The validator compares it, ignoring case, with
 * an element's trimmed text, and toString gives the bare text, which the parameter-info visitor
 * prints as is; withParent copies it under another parent.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.descriptor.value.CssValueDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A value node that takes one word or sign as written ("auto", ","), regardless of case.
 */
public class CssTextValue extends CssValueDescriptorBase {
  @NotNull private final String myValue;

  public CssTextValue(@NotNull String value, int minOccur, int maxOccur, boolean commaSeparated, @Nullable CssValueDescriptor parent) {
    super(minOccur, maxOccur, commaSeparated, parent);
    myValue = value;
  }

  @NotNull
  public String getValue() {
    return myValue;
  }

  @Override
  public CssTextValue withParent(@Nullable CssValueDescriptor parent) {
    return new CssTextValue(myValue, getMinOccur(), getMaxOccur(), isCommaSeparated(), parent);
  }

  @Override
  public String toString() {
    return myValue;
  }
}
