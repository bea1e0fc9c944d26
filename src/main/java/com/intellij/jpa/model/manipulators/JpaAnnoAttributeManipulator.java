package com.intellij.jpa.model.manipulators;

import com.intellij.jpa.model.annotations.mapping.AttributeBaseImpl;

/**
 * Attribute manipulator for attributes of the annotation model.
 */
public class JpaAnnoAttributeManipulator extends JpaAttributeManipulatorBase<AttributeBaseImpl> {
  /**
   * Behaviour comes from the JPA base; this only fixes the target type.
   */
  public JpaAnnoAttributeManipulator(final AttributeBaseImpl target) {
    super(target);
  }
}
