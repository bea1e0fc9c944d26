/*
 * Fixes the three additions a JPA mappings manipulator must make on top of
 * MappingsManipulatorBase, each placed in a directory and tied to a unit. Every one is left to a
 * subclass, may return null and may throw IncorrectOperationException.
 */
package com.intellij.jpa.model.manipulators;

import com.intellij.openapi.module.Module;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.psi.PsiDirectory;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A manipulator of JPA mappings: adds entities, mapped superclasses and embeddables of a new or
 * existing class.
 */
public abstract class JpaMappingsManipulatorBase<T extends PersistenceMappings> extends MappingsManipulatorBase<T> {
  protected JpaMappingsManipulatorBase(final T target) {
    super(target);
  }

  /**
   * Only this method takes a module, which must not be null, and an entity name apart from the
   * short class name.
   */
  @Nullable
  @Override
  public abstract com.intellij.persistence.model.PersistentEntity addEntity(@NotNull Module module, PsiDirectory directory, PersistencePackage unit, String shortClassName,
                                             String entityName) throws IncorrectOperationException;

  @Nullable
  public abstract PersistentObject addSuperclass(PsiDirectory directory, PersistencePackage unit, String shortClassName)
    throws IncorrectOperationException;

  @Nullable
  public abstract PersistentObject addEmbeddable(PsiDirectory directory, PersistencePackage unit, String shortClassName)
    throws IncorrectOperationException;
}
