package com.intellij.persistence.model.manipulators;

import com.intellij.persistence.model.PersistenceMappings;

import java.util.List;

/**
 * A manipulator of mappings: offers the actions that create new objects in them.
 */
public interface PersistenceMappingsManipulator<T extends PersistenceMappings> extends PersistenceManipulator<T> {
  /**
   * One action for each kind of object that can be created in these mappings, each asked and then
   * run like any PersistenceAction.
   */
  List<PersistenceAction> getCreateActions();

  /** Makes the class (when missing) in the directory and maps it as an entity of the name; null when it cannot. */
  @org.jetbrains.annotations.Nullable
  com.intellij.persistence.model.PersistentEntity addEntity(@org.jetbrains.annotations.NotNull com.intellij.openapi.module.Module module,
                                                            com.intellij.psi.PsiDirectory directory,
                                                            com.intellij.persistence.model.PersistencePackage unit, String shortClassName,
                                                            String entityName) throws com.intellij.util.IncorrectOperationException;
}
