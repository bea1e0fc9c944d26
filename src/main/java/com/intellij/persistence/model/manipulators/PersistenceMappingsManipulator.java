package com.intellij.persistence.model.manipulators;

import com.intellij.persistence.model.PersistenceMappings;

import java.util.List;

/**
 * A manipulator of mappings: offers the actions that create new objects in them.
 */
public interface PersistenceMappingsManipulator<T extends PersistenceMappings> extends PersistenceManipulator<T> {
  List<PersistenceAction> getCreateActions();
}
