package com.intellij.jpa.model.manipulators;

import com.intellij.persistence.model.manipulators.PersistenceManipulator;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the manipulators of one attribute: keeps the attribute they change.
 */
public abstract class AttributeManipulatorBase<T> implements PersistenceManipulator<T> {
  private final T myTarget;

  /**
   * Fixed for the manipulator's life; every change it makes goes to this one target.
   */
  protected AttributeManipulatorBase(@NotNull T target) {
    myTarget = target;
  }

  @Override
  public @NotNull T getManipulatorTarget() {
    return myTarget;
  }
}
