/*
 * Declares a routine argument: a typed element with a position among its siblings, whose direction
 * is read through getArgumentDirection and addressed generically by ARGUMENT_DIRECTION.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.model.ArgumentDirection;

public interface BasicArgument extends BasicTypedElement, BasicArrangedElement {
  ArgumentDirection getArgumentDirection();

  BasicMetaPropertyId<ArgumentDirection> ARGUMENT_DIRECTION = BasicMetaPropertyId.create("ArgumentDirection", PropertyConverter.T_ARGUMENT_DIRECTION);
}
