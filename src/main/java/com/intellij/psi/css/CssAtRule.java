package com.intellij.psi.css;

import com.intellij.navigation.ItemPresentation;

import org.jetbrains.annotations.Nullable;

/**
 * An at-rule (@media, @import, ...).
 */
public interface CssAtRule extends CssElement {
  /** The rule's name without the '@'. */
  String getName();

  /** The context the rule makes for what it holds, by its name. */
  default com.intellij.psi.css.descriptor.CssContextType getType() {
    String name = getName();
    // A missing name is looked up as the empty string, so forAtRuleName is never given null.
    return com.intellij.psi.css.descriptor.CssContextType.forAtRuleName(name == null ? "" : name);
  }

  @Nullable
  ItemPresentation getPresentation();
}
