package com.intellij.psi.css.descriptor;

import com.intellij.psi.css.CssTermType;

import org.jetbrains.annotations.NotNull;

/**
 * What the CSS scheme knows of a function.
 */
public interface CssFunctionDescriptor {
  /** The kind of value the function gives. */
  @NotNull
  CssTermType getType();
}
