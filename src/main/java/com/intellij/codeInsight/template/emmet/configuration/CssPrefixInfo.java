/*
 * Pairs a CSS property name with the vendor prefixes enabled for it, the form the Emmet options
 * hand back per property.
 */
package com.intellij.codeInsight.template.emmet.configuration;

import java.util.Collection;
import java.util.EnumSet;

import org.jetbrains.annotations.NotNull;

/**
 * A property name with the vendor prefixes asked for it.
 */
public class CssPrefixInfo {
  @NotNull private final String myPropertyName;
  @NotNull private final Collection<CssPrefix> myEnabledPrefixes;

  public CssPrefixInfo(@NotNull String propertyName) {
    // An empty EnumSet stands for a property with nothing set.
    this(propertyName, EnumSet.noneOf(CssPrefix.class));
  }

  public CssPrefixInfo(@NotNull String propertyName, @NotNull Collection<CssPrefix> enabledPrefixes) {
    myPropertyName = propertyName;
    // The collection is stored as passed, not copied, so later changes by the caller show through.
    myEnabledPrefixes = enabledPrefixes;
  }

  @NotNull
  public String getPropertyName() {
    return myPropertyName;
  }

  @NotNull
  public Collection<CssPrefix> getEnabledPrefixes() {
    return myEnabledPrefixes;
  }
}
