/*
 * Adds a setter for the direction to a modifiable, typed and positioned argument.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.ArgumentDirection;

public interface BasicModArgument extends BasicArgument, BasicModTypedElement, BasicModArrangedElement {
  void setArgumentDirection(ArgumentDirection argumentDirection);
}
