package com.intellij.psi.css;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayUtil;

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

  /** The element names a simple selector may have in the context. */
  public abstract String @NotNull [] getSimpleSelectors(@NotNull PsiElement context);

  /** Whether the name may stand as a simple selector's element name in the context. */
  public boolean isPossibleSelector(@NotNull String selector, @NotNull PsiElement context) {
    return ArrayUtil.contains(selector, getSimpleSelectors(context));
  }

  /** Whether the provider describes plain CSS, not a dialect that reuses its tree. */
  public boolean providesClassicCss() {
    return true;
  }
}
