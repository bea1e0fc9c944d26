package com.intellij.database.model.basic;

import com.intellij.database.model.ArgumentDirection;

public interface BasicArgument extends BasicTypedElement, BasicArrangedElement {
  ArgumentDirection getArgumentDirection();
}
