/*
 * Holds just the name of the property whose grammar this node stands for; bounds, comma flag and
 * parent live in the base class. The parameter-info visitor prints it as <'name'>, and withParent
 * copies the name and bounds under another parent.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.descriptor.value.CssValueDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A value that is whatever value the named property takes.
 */
public class CssPropertyReferenceValue extends CssValueDescriptorBase {
  @NotNull private final String myPropertyName;

  public CssPropertyReferenceValue(@NotNull String propertyName, int minOccur, int maxOccur, boolean commaSeparated,
                                   @Nullable CssValueDescriptor parent) {
    super(minOccur, maxOccur, commaSeparated, parent);
    myPropertyName = propertyName;
  }

  @NotNull
  public String getPropertyName() {
    return myPropertyName;
  }

  @Override
  public CssPropertyReferenceValue withParent(@Nullable CssValueDescriptor parent) {
    return new CssPropertyReferenceValue(myPropertyName, getMinOccur(), getMaxOccur(), isCommaSeparated(), parent);
  }
}
