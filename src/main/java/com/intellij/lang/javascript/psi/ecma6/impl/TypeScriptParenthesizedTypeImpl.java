/*
 * Concrete class for TypeScriptParenthesizedType that is only created from a stub; it has no
 * constructor taking an AST node.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptParenthesizedType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptParenthesizedTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptParenthesizedType, read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptParenthesizedTypeImpl extends JSStubElementImpl<TypeScriptParenthesizedTypeStub> implements TypeScriptParenthesizedType {
  public TypeScriptParenthesizedTypeImpl(@NotNull TypeScriptParenthesizedTypeStub stub) {
    // The element type is fixed to PARENTHESIZED_TYPE instead of being passed in by the caller.
    super(stub, TypeScriptElementTypes.PARENTHESIZED_TYPE);
  }
}
