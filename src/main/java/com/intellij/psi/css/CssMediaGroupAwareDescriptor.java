package com.intellij.psi.css;

import com.intellij.psi.css.descriptor.CssElementDescriptor;
import com.intellij.psi.css.descriptor.CssMediaGroup;

import org.jetbrains.annotations.NotNull;

/**
 * A descriptor of an element that applies only to some media groups.
 */
public interface CssMediaGroupAwareDescriptor extends CssElementDescriptor {
  /**
   * Never null; the media groups the element applies in.
   */
  @NotNull
  CssMediaGroup[] getMediaGroups();
}
