package com.intellij.persistence.model.manipulators;

/**
 * Manipulator of an attribute of a persistent object.
 */
public interface PersistentAttributeManipulator<T> extends PersistenceManipulator<T> {
}
