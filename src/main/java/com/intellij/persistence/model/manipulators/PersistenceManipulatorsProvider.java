package com.intellij.persistence.model.manipulators;

import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Names, by model element class, the manipulator classes a persistence framework has; a manipulator is made with
 * its target as the one constructor argument.
 */
public abstract class PersistenceManipulatorsProvider {
  /**
   * Providers register under this extension point name; the registry merges the manipulators of
   * all of them for an element.
   */
  public static final ExtensionPointName<PersistenceManipulatorsProvider> EP_NAME =
    ExtensionPointName.create("com.intellij.persistence.manipulatorsProvider");

  /**
   * Keys are model element classes; each value needs a constructor taking the target as its one
   * argument.
   */
  public abstract @NotNull Map<Class<?>, Class<? extends PersistenceManipulator<?>>> getManipulators();
}
