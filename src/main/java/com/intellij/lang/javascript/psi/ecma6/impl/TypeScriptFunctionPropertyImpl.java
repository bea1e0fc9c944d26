/*
 * Element of a function property in TypeScript code, built either from a parsed tree node or from
 * its stub; both constructors only pass to the stub-based base class.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionProperty;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSFunctionPropertyStub;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptFunctionProperty, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptFunctionPropertyImpl extends JSStubElementImpl<JSFunctionPropertyStub<TypeScriptFunctionProperty>>
  implements TypeScriptFunctionProperty {
  public TypeScriptFunctionPropertyImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * The stub is typed by the property interface, so the stub and the element it stands for share
   * one type.
   */
  public TypeScriptFunctionPropertyImpl(@NotNull JSFunctionPropertyStub<TypeScriptFunctionProperty> stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
