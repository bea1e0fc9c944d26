package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The common part of the properties of object patterns, shorthand or not.
 */
@SuppressWarnings("rawtypes")
public abstract class JSDestructuringPropertyBase<T extends JSDestructuringProperty> extends JSStubElementImpl<JSStubElement<T>>
  implements JSDestructuringProperty {
  protected JSDestructuringPropertyBase(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Raw element type, hence the rawtypes suppression on the class.
   */
  protected JSDestructuringPropertyBase(@NotNull JSStubElement<T> stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }

  /**
   * The destructuring that the property node is part of, through any nesting of patterns; null for a property outside one.
   */
  @Nullable
  public static ASTNode getDestructuringElement(@NotNull ASTNode propertyNode) {
    // The walk starts at the parent and goes past nested object and array patterns. It stops at
    // the first destructuring found, so with destructurings inside one another it gives the
    // innermost.
    for (ASTNode parent = propertyNode.getTreeParent(); parent != null; parent = parent.getTreeParent()) {
      if (parent.getElementType() == JSStubElementTypes.DESTRUCTURING_ELEMENT) return parent;
    }
    return null;
  }
}
