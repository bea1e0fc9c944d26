package com.intellij.psi.css;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the descriptors of properties for the stylesheets of a language; the first provider that takes an element's
 * context serves it.
 */
public abstract class CssElementDescriptorProvider {
  public static final ExtensionPointName<CssElementDescriptorProvider> EP_NAME =
    ExtensionPointName.create("com.intellij.css.elementDescriptorProvider");

  /** Whether the provider serves the context. */
  public abstract boolean isMyContext(@Nullable PsiElement context);

  /** The property's descriptor, or null for an unknown property. */
  @Nullable
  public abstract CssPropertyDescriptor getPropertyDescriptor(@NotNull String propertyName, @Nullable PsiElement context);

  /** Whether the provider describes plain CSS, not a dialect that reuses its tree. */
  public boolean providesClassicCss() {
    return true;
  }
}
