package com.intellij.persistence.model.manipulators;

import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;

/**
 * A manipulator of a persistence unit.
 */
public interface PersistenceUnitManipulator<T extends PersistencePackage> extends PersistenceManipulator<T> {
  /** Makes the unit list the mappings among its mapping files, when it does not yet. */
  void ensureMappingIncluded(PersistenceMappings mappings);

  /** Makes the unit list the class among its classes, when it does not yet. */
  void ensureClassIncluded(com.intellij.psi.PsiClass psiClass);

  /** Writes the connection's URL, driver, user and password into the unit's properties. */
  void setConnectionProperties(com.intellij.openapi.project.Project project, com.intellij.database.model.RawConnectionConfig connectionConfig,
                               @org.jetbrains.annotations.Nullable com.intellij.credentialStore.Credentials credentials);
}
