package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

import org.jetbrains.annotations.Nullable;

/**
 * A declaration that can carry modifiers.
 */
public interface JSAttributeListOwner extends JSElement {
  /**
   * May be null: a declaration need not have an attribute list.
   */
  @Nullable
  JSAttributeList getAttributeList();
}
