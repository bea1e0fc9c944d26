package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.impl.util.scheme.CssElementDescriptorFactory2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Looks up properties of the CSS scheme by name.
 */
public final class CssElementDescriptorFactory {
  private CssElementDescriptorFactory() {
  }

  /** The scheme's descriptor of the property, or null for a property the scheme does not know. */
  @Nullable
  public static CssPropertyDescriptor getDescriptor(@NotNull String propertyName) {
    // When the scheme holds several descriptors for the name, only the first is used. No match
    // gives null.
    return CssElementDescriptorFactory2.getInstance().findProperty(propertyName).stream().findFirst().orElse(null);
  }
}
