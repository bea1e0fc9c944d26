package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A class: its members are the declarations directly inside it.
 */
public interface JSClass extends JSElement {
  /**
   * The name the class is known by in the indexes: a class declared outside any namespace is known by its name.
   */
  @org.jetbrains.annotations.Nullable
  default String getQualifiedName() {
    return getName();
  }
}
