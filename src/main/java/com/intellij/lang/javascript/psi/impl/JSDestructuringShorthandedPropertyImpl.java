package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSDestructuringShorthandedProperty;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringShorthandedPropertyStubImpl;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a shorthand property of an object pattern, made from a parsed node or read from its stub.
 */
public class JSDestructuringShorthandedPropertyImpl extends JSDestructuringPropertyBase<JSDestructuringShorthandedProperty> implements JSDestructuringShorthandedProperty {
  public JSDestructuringShorthandedPropertyImpl(@NotNull ASTNode node) {
    super(node);
  }

  public JSDestructuringShorthandedPropertyImpl(@NotNull JSDestructuringShorthandedPropertyStubImpl stub) {
    // The element type comes from the stub, as for the other properties, so both kinds share the
    // base's stub handling.
    super(stub, stub.getStubType());
  }
}
