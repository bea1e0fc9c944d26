package com.intellij.persistence.model.manipulators;

/**
 * Changes one element of a persistence model (a unit, mappings, an entity, an attribute): its target.
 */
public interface PersistenceManipulator<T> {
  /**
   * The element this manipulator changes; the abstract base fixes it at construction.
   */
  T getManipulatorTarget();
}
