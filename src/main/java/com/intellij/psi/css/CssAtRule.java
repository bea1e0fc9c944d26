package com.intellij.psi.css;

import com.intellij.navigation.ItemPresentation;

import org.jetbrains.annotations.Nullable;

/**
 * An at-rule (@media, @import, ...).
 */
public interface CssAtRule extends CssElement {
  /** The rule's name without the '@'. */
  String getName();

  @Nullable
  ItemPresentation getPresentation();
}
