package com.intellij.persistence.model.helpers;

import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentSuperclass;
import com.intellij.psi.util.PropertyMemberType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The persistence model's view of one set of mappings (a mapping file or the annotated classes of a unit).
 */
public interface PersistenceMappingsModelHelper {
  /**
   * Never null; empty when the mappings declare no object of the kind.
   */
  @NotNull List<? extends PersistentEntity> getPersistentEntities();

  @NotNull List<? extends PersistentSuperclass> getPersistentSuperclasses();

  @NotNull List<? extends PersistentEmbeddable> getPersistentEmbeddables();

  /**
   * The listener classes the mappings declare; never null, empty when they declare none.
   */
  @NotNull List<? extends PersistenceListener> getPersistentListeners();

  /** The access the mappings declare for their classes, null when they declare none. */
  PropertyMemberType getDeclaredAccess();
}
