/*
 * Stub for a TypeScript parenthesized type that carries no data of its own. Both constructors pass
 * the fixed PARENTHESIZED_TYPE element type to the base, and createPsi wraps the stub back into a
 * PSI element.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptParenthesizedType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptParenthesizedTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptParenthesizedTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;

public class TypeScriptParenthesizedTypeStubImpl extends JSStubBase<TypeScriptParenthesizedType> implements TypeScriptParenthesizedTypeStub {
  public TypeScriptParenthesizedTypeStubImpl(TypeScriptParenthesizedType clazz, StubElement parent) {
    super(clazz, parent, TypeScriptElementTypes.PARENTHESIZED_TYPE);
  }

  /**
   * Builds a stub without a source PSI element, attached only to its parent.
   */
  public TypeScriptParenthesizedTypeStubImpl(StubElement parent) {
    super(parent, TypeScriptElementTypes.PARENTHESIZED_TYPE);
  }

  @Override
  public TypeScriptParenthesizedType createPsi() {
    return new TypeScriptParenthesizedTypeImpl(this);
  }
}
