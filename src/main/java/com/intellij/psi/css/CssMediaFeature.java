package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A media feature of a media query ("(min-width: 100px)"): its name and value.
 */
public interface CssMediaFeature extends CssValueOwner, CssDescriptorOwner {
  @NotNull
  String getName();

  /**
   * May be null even though getName never is.
   */
  @Nullable
  PsiElement getNameIdentifier();

  /** The scheme's descriptors of the feature's name; empty for an unknown feature. */
  @NotNull
  Collection<? extends CssMediaFeatureDescriptor> getDescriptors();
}
