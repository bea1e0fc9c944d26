package com.intellij.jpa;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.persistence.model.PersistencePackage;

/**
 * A JPA implementation (Hibernate, EclipseLink, ...) the tools know: its provider class and how to tell a unit
 * configured for it.
 */
public abstract class JpaImplementationProvider {
  /**
   * Implementations are registered under this extension point.
   */
  public static final ExtensionPointName<JpaImplementationProvider> EP_NAME =
    ExtensionPointName.create("com.intellij.javaee.jpa.implementationProvider");

  /** The name the provider goes by in the facet settings. */
  public abstract String getPresentableName();

  /** The provider class a persistence unit names for this implementation, for the module. */
  public abstract String getProviderClassName(Module module);

  /** Whether the unit's properties show it is set up for this implementation. */
  public boolean isConfiguredFor(PersistencePackage unit) {
    // An implementation that does not override this never claims a unit.
    return false;
  }
}
