package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSDestructuringElement;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringElementStubImpl;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a destructuring, made from a parsed node or read from its stub.
 */
public class JSDestructuringElementImpl extends JSStubElementImpl<JSDestructuringElementStubImpl<?>> implements JSDestructuringElement {
  public JSDestructuringElementImpl(@NotNull ASTNode node) {
    super(node);
  }

  public JSDestructuringElementImpl(@NotNull JSDestructuringElementStubImpl<?> stub) {
    // The wildcard takes a stub of any destructuring kind; the element type comes from that stub
    // rather than being fixed here.
    super(stub, stub.getStubType());
  }
}
