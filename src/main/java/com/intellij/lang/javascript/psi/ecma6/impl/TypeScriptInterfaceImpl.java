/*
 * PSI class for TypeScriptInterface that adds nothing to JSStubElementImpl. The base class holds
 * the AST node given while parsing, or the stub given when the element is loaded from the index.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptInterfaceStub;
import com.intellij.psi.stubs.IStubElementType;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptInterface, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptInterfaceImpl extends JSStubElementImpl<TypeScriptInterfaceStub> implements TypeScriptInterface {
  public TypeScriptInterfaceImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Stub path: the element exists before, and possibly without, its file being parsed.
   */
  public TypeScriptInterfaceImpl(@NotNull TypeScriptInterfaceStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
