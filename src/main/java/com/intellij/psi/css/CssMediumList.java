package com.intellij.psi.css;

import com.intellij.psi.css.descriptor.CssMediaType;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The media list of a rule ("screen, print").
 */
public interface CssMediumList extends CssElement {
  /** The media types the list names. */
  @NotNull
  Set<CssMediaType> getTypes();
}
