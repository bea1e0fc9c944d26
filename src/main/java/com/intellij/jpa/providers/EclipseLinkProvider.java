package com.intellij.jpa.providers;

import com.intellij.jpa.JpaImplementationProvider;
import com.intellij.openapi.module.Module;
import com.intellij.persistence.model.PersistencePackage;

/**
 * EclipseLink: a unit is set up for it by its provider class or by properties in the {@code eclipselink.} namespace.
 */
public class EclipseLinkProvider extends JpaImplementationProvider {
  @Override
  public String getPresentableName() {
    return "EclipseLink";
  }

  @Override
  public String getProviderClassName(Module module) {
    return "org.eclipse.persistence.jpa.PersistenceProvider";
  }

  @Override
  public boolean isConfiguredFor(PersistencePackage unit) {
    // Only the property names are looked at, and any one name is enough. Values are ignored, and
    // the prefix match is case-sensitive.
    for (String name : unit.getModelHelper().getPersistenceUnitProperties().stringPropertyNames()) {
      if (name.startsWith("eclipselink.")) return true;
    }
    return false;
  }
}
