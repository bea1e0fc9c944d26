package com.intellij.jpa.facet;

import com.intellij.jpa.JpaImplementationProvider;

/**
 * Finds the JPA implementations by the name the facet settings keep.
 */
public final class JpaFrameworkSupportProvider {
  private JpaFrameworkSupportProvider() {
  }

  /** The implementation of the name (its presentable name or its provider class); null for none or no name. */
  public static JpaImplementationProvider findProviderByName(String name) {
    if (name == null) return null;
    // The first extension, in registration order, whose presentable name or provider class name
    // equals the name wins; matching is case-sensitive.
    for (JpaImplementationProvider provider : JpaImplementationProvider.EP_NAME.getExtensionList()) {
      if (name.equals(provider.getPresentableName()) || name.equals(provider.getProviderClassName(null))) return provider;
    }
    return null;
  }
}
