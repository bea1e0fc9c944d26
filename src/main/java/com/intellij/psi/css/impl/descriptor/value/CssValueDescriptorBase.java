/*
 * Keeps the occurrence bounds, comma flag and parent shared by value grammar nodes and serves the
 * CssValueDescriptor getters from them. Every field is final, so moving a node under another group
 * means building a copy through withParent, which each subclass implements with its own fields.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.descriptor.value.CssValueDescriptor;

import org.jetbrains.annotations.Nullable;

/**
 * What every value descriptor node holds: its occurrence bounds, comma separation and parent.
 */
public abstract class CssValueDescriptorBase implements CssValueDescriptor {
  private final int myMinOccur;
  /**
   * The parameter-info visitor reads -1 as no upper bound.
   */
  private final int myMaxOccur;
  private final boolean myCommaSeparated;
  @Nullable private final CssValueDescriptor myParent;

  protected CssValueDescriptorBase(int minOccur, int maxOccur, boolean commaSeparated, @Nullable CssValueDescriptor parent) {
    myMinOccur = minOccur;
    myMaxOccur = maxOccur;
    myCommaSeparated = commaSeparated;
    myParent = parent;
  }

  @Override
  public int getMinOccur() {
    return myMinOccur;
  }

  @Override
  public int getMaxOccur() {
    return myMaxOccur;
  }

  @Override
  public boolean isCommaSeparated() {
    return myCommaSeparated;
  }

  @Nullable
  @Override
  public CssValueDescriptor getParent() {
    return myParent;
  }

  /** The same node standing in another parent. */
  public abstract CssValueDescriptorBase withParent(@Nullable CssValueDescriptor parent);
}
