package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.CssTermType;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A value node that takes a term of one of the given kinds ("&lt;length&gt;" takes lengths); a zero stands for a length
 * when the node allows it.
 */
public class CssTermTypeValue extends CssValueDescriptorBase {
  @NotNull private final String myName;
  @NotNull private final Set<CssTermType> myTypes;
  /**
   * When true, a bare zero is taken as a term of this node.
   */
  private final boolean myZeroAllowed;

  public CssTermTypeValue(@NotNull String name, @NotNull Set<CssTermType> types, boolean zeroAllowed,
                          int minOccur, int maxOccur, boolean commaSeparated, @Nullable CssValueDescriptor parent) {
    super(minOccur, maxOccur, commaSeparated, parent);
    myName = name;
    // The set is kept as given and shared with copies made by withParent.
    myTypes = types;
    myZeroAllowed = zeroAllowed;
  }

  @NotNull
  public Set<CssTermType> getTypes() {
    return myTypes;
  }

  public boolean isZeroAllowed() {
    return myZeroAllowed;
  }

  @Override
  public CssTermTypeValue withParent(@Nullable CssValueDescriptor parent) {
    return new CssTermTypeValue(myName, myTypes, myZeroAllowed, getMinOccur(), getMaxOccur(), isCommaSeparated(), parent);
  }

  @Override
  public String toString() {
    // The name in angle brackets: "length" prints as "<length>".
    return "<" + myName + ">";
  }
}
