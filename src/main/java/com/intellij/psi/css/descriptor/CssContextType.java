package com.intellij.psi.css.descriptor;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * Where a CSS element may stand: at the top of a rule set (ANY stands for everywhere) or inside an at-rule, by its
 * name.
 */
public final class CssContextType {
  public static final CssContextType ANY = new CssContextType("any");

  /** Orders the contexts by name, so that listed contexts read the same every time. */
  public static final Comparator<CssContextType> COMPARATOR = Comparator.comparing(CssContextType::toString);

  @NotNull private final String myName;

  public CssContextType(@NotNull String name) {
    myName = name;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof CssContextType && myName.equals(((CssContextType)o).myName);
  }

  @Override
  public int hashCode() {
    return myName.hashCode();
  }

  @Override
  public String toString() {
    return myName;
  }
}
