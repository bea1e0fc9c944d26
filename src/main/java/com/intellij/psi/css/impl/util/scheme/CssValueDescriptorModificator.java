package com.intellij.psi.css.impl.util.scheme;

import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.impl.descriptor.value.CssValueDescriptorBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes changed copies of value descriptors.
 */
public final class CssValueDescriptorModificator {
  private CssValueDescriptorModificator() {
  }

  /** The descriptor standing in the given parent; a node that cannot be copied is returned as it is. */
  @NotNull
  public static CssValueDescriptor withParent(@NotNull CssValueDescriptor descriptor, @Nullable CssValueDescriptor parent) {
    // Only a CssValueDescriptorBase can be copied with a new parent. Any other descriptor comes
    // back unchanged and keeps the parent it had.
    return descriptor instanceof CssValueDescriptorBase ? ((CssValueDescriptorBase)descriptor).withParent(parent) : descriptor;
  }
}
