package com.intellij.lang.typescript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.ES6Decorator;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.ES6DecoratorStub;
import com.intellij.psi.stubs.IStubElementType;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a ES6Decorator, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class ES6DecoratorImpl extends JSStubElementImpl<ES6DecoratorStub> implements ES6Decorator {
  /**
   * The node constructor serves parsed files and the stub constructor serves elements loaded from
   * the index. Both are needed so the element type can build either one.
   */
  public ES6DecoratorImpl(@NotNull ASTNode node) {
    super(node);
  }

  public ES6DecoratorImpl(@NotNull ES6DecoratorStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
