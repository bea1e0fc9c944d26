package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

/**
 * What the CSS scheme knows of a property.
 */
public interface CssPropertyDescriptor {
  /** The name the property is known by, for a name that may be an alias or written otherwise. */
  @NotNull
  String toCanonicalName(@NotNull String propertyName);
}
