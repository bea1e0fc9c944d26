package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

/**
 * What the CSS scheme knows of a property.
 */
public interface CssPropertyDescriptor {
  /** The name the property is known by, for a name that may be an alias or written otherwise. */
  @NotNull
  String toCanonicalName(@NotNull String propertyName);

  /** The grammar of the property's value; without one known, an empty sequence that checks nothing. */
  @NotNull
  default com.intellij.psi.css.descriptor.value.CssValueDescriptor getValueDescriptor() {
    return new com.intellij.psi.css.impl.descriptor.value.CssGroupValue(
      com.intellij.psi.css.impl.descriptor.value.CssGroupValue.Type.ALL, java.util.List.of(), null, true, 1, 1, false, null);
  }
}
