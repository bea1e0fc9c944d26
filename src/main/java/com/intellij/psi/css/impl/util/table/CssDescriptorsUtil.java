package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.css.CssDeclaration;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Lookups of the CSS scheme's descriptors.
 */
public final class CssDescriptorsUtil {
  private CssDescriptorsUtil() {
  }

  /** The declaration's property name as the scheme names it: trimmed and in lower case ("Font-Family" is "font-family"). */
  @NotNull
  public static String getCanonicalPropertyName(@NotNull CssDeclaration declaration) {
    String name = declaration.getPropertyName();
    return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
  }
}
