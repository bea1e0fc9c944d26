package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.descriptor.value.CssValueDescriptor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A group of value nodes: one of them (OR), all in any order (AND), one or more in any order (ANY), or all in the
 * written order with optional ones left out (ALL); children may be parted by a separator node.
 */
public class CssGroupValue extends CssValueDescriptorBase {
  public enum Type {OR, AND, ANY, ALL}

  @NotNull private final Type myType;
  @NotNull private final List<CssValueDescriptor> myChildren;
  /**
   * Null when the children are not parted by a separator node.
   */
  @Nullable private final CssValueDescriptor myValuesSeparator;
  private final boolean myWhitespacesShouldBeIgnored;

  public CssGroupValue(@NotNull Type type, @NotNull List<CssValueDescriptor> children, @Nullable CssValueDescriptor valuesSeparator,
                       boolean whitespacesShouldBeIgnored, int minOccur, int maxOccur, boolean commaSeparated,
                       @Nullable CssValueDescriptor parent) {
    super(minOccur, maxOccur, commaSeparated, parent);
    myType = type;
    // The list is kept as given, and withParent passes the same list on, so changing it changes
    // every copy.
    myChildren = children;
    myValuesSeparator = valuesSeparator;
    myWhitespacesShouldBeIgnored = whitespacesShouldBeIgnored;
  }

  @NotNull
  public Type getType() {
    return myType;
  }

  @NotNull
  public List<CssValueDescriptor> getChildren() {
    return myChildren;
  }

  @Nullable
  public CssValueDescriptor getValuesSeparator() {
    return myValuesSeparator;
  }

  public boolean isWhitespacesShouldBeIgnored() {
    return myWhitespacesShouldBeIgnored;
  }

  @Override
  public CssGroupValue withParent(@Nullable CssValueDescriptor parent) {
    // Copies every field but the parent.
    return new CssGroupValue(myType, myChildren, myValuesSeparator, myWhitespacesShouldBeIgnored, getMinOccur(), getMaxOccur(),
                             isCommaSeparated(), parent);
  }
}
