package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringPropertyStubImpl;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a property of an object pattern, made from a parsed node or read from its stub.
 */
public class JSDestructuringPropertyImpl extends JSDestructuringPropertyBase<JSDestructuringProperty> {
  public JSDestructuringPropertyImpl(@NotNull ASTNode node) {
    super(node);
  }

  public JSDestructuringPropertyImpl(@NotNull JSDestructuringPropertyStubImpl stub) {
    // The element type comes from the stub, so the element keeps the type its stub was written
    // with.
    super(stub, stub.getStubType());
  }
}
