/*
 * Generic manipulator for XML-mapped attributes of any AttributeBase subtype, joining the shared
 * manipulator base with the persistent attribute manipulator interface.
 */
package com.intellij.jpa.model.manipulators;

import com.intellij.javaee.model.xml.persistence.mapping.AttributeBase;
import com.intellij.persistence.model.manipulators.PersistentAttributeManipulator;

public class JpaDomManipulator<T extends AttributeBase> extends AttributeManipulatorBase<T> implements PersistentAttributeManipulator<T> {
  public JpaDomManipulator(final T target) {
    super(target);
  }
}
