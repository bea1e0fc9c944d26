package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssTermType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * A term kind known by its name; one instance a kind.
 */
public final class CssTermTypeImpl implements CssTermType {
  private final String myName;

  /**
   * equals is not overridden, so kinds compare by identity. Two instances with the same name are
   * different kinds.
   */
  public CssTermTypeImpl(@NonNls @NotNull String name) {
    myName = name;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String toString() {
    return myName;
  }
}
