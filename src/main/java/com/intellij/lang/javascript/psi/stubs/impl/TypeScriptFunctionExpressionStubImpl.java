/*
 * Stub for a TypeScript function expression built on JSFunctionStubBaseImpl. Both the build and
 * the read constructors fix the element type to TYPESCRIPT_FUNCTION_EXPRESSION, so a stored stub
 * is read back as the type it was written with. createPsi turns it into a
 * TypeScriptFunctionExpressionImpl.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionExpression;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFunctionExpressionImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionExpressionStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScript function expression.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptFunctionExpressionStubImpl extends JSFunctionStubBaseImpl<TypeScriptFunctionExpression>
  implements TypeScriptFunctionExpressionStub {
  /**
   * Takes no element type from the caller, unlike stubs that share one class across several types.
   */
  public TypeScriptFunctionExpressionStubImpl(TypeScriptFunctionExpression psi, StubElement parent) {
    super(psi, parent, JSStubElementTypes.TYPESCRIPT_FUNCTION_EXPRESSION);
  }

  public TypeScriptFunctionExpressionStubImpl(@NotNull StubInputStream dataStream, StubElement parent) throws IOException {
    super(dataStream, parent, JSStubElementTypes.TYPESCRIPT_FUNCTION_EXPRESSION);
  }

  /**
   * getStubType here yields the fixed type passed to super above.
   */
  @Override
  public TypeScriptFunctionExpression createPsi() {
    return new TypeScriptFunctionExpressionImpl(this, getStubType());
  }
}
