/*
 * Attribute manipulator for attributes declared in XML mapping files; it only fixes the generic
 * type.
 */
package com.intellij.jpa.model.manipulators;

import com.intellij.javaee.model.xml.persistence.mapping.AttributeBase;

public class JpaDomAttributeManipulator extends JpaAttributeManipulatorBase<AttributeBase> {
  public JpaDomAttributeManipulator(final AttributeBase target) {
    super(target);
  }
}
