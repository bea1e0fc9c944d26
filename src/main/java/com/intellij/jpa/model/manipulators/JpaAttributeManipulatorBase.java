/*
 * Generic JPA attribute manipulator that binds the shared attribute-manipulator base to any
 * AttributeBase target and adds nothing of its own.
 */
package com.intellij.jpa.model.manipulators;

import com.intellij.javaee.model.common.persistence.mapping.AttributeBase;
import com.intellij.persistence.model.manipulators.PersistentAttributeManipulator;

public class JpaAttributeManipulatorBase<T extends AttributeBase> extends AttributeManipulatorBase<T> implements PersistentAttributeManipulator<T> {

  public JpaAttributeManipulatorBase(final T target) {
    super(target);
  }
}
