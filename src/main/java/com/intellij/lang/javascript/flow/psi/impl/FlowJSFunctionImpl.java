package com.intellij.lang.javascript.flow.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunction;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a FlowJSFunction, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class FlowJSFunctionImpl extends JSStubElementImpl<JSStubElement<FlowJSFunction>> implements FlowJSFunction {
  /**
   * Made from the parsed tree.
   */
  public FlowJSFunctionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Made from the stub, when the file's tree has not been loaded.
   */
  public FlowJSFunctionImpl(@NotNull JSStubElement<FlowJSFunction> stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
