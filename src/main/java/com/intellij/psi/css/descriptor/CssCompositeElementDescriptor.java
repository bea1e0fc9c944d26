package com.intellij.psi.css.descriptor;

import org.jetbrains.annotations.NotNull;

/**
 * A descriptor that joins the descriptors of one element from several specifications.
 */
public interface CssCompositeElementDescriptor extends CssElementDescriptor {
  /** The descriptor from the latest specification. */
  @NotNull
  CssElementDescriptor getDescriptorFromLatestSpec();
}
