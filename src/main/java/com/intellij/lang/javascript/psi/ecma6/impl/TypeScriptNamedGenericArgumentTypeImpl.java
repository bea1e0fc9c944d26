/*
 * Provides a concrete PSI class for TypeScriptNamedGenericArgumentType with just two constructors.
 * One wraps the AST node produced by parsing; the other wraps the stub restored from the index
 * along with its raw element type. Every other method is inherited from JSStubElementImpl.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNamedGenericArgumentType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptNamedGenericArgumentTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptNamedGenericArgumentType, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptNamedGenericArgumentTypeImpl extends JSStubElementImpl<TypeScriptNamedGenericArgumentTypeStub> implements TypeScriptNamedGenericArgumentType {
  /**
   * Tree path: the base class answers queries from this node.
   */
  public TypeScriptNamedGenericArgumentTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  public TypeScriptNamedGenericArgumentTypeImpl(@NotNull TypeScriptNamedGenericArgumentTypeStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
