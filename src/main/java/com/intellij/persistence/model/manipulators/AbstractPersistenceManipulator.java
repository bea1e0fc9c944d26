package com.intellij.persistence.model.manipulators;

/**
 * A manipulator over one model element, its target.
 */
public abstract class AbstractPersistenceManipulator<T> implements PersistenceManipulator<T> {
  /**
   * Fixed at construction, so one manipulator serves one target.
   */
  private final T myTarget;

  protected AbstractPersistenceManipulator(final T target) {
    myTarget = target;
  }

  @Override
  public T getManipulatorTarget() {
    return myTarget;
  }
}
