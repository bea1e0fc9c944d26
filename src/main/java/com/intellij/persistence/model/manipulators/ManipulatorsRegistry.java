package com.intellij.persistence.model.manipulators;

import org.jetbrains.annotations.Nullable;

/**
 * Gives the manipulator of a kind for a model element: the manipulators that all providers have for it, merged
 * into one.
 */
public interface ManipulatorsRegistry {
  <N extends PersistenceManipulator> @Nullable N getManipulator(Object element, Class<N> manipulatorClass);
}
