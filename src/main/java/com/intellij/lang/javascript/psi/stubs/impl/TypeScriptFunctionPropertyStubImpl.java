/*
 * Stub for a TypeScript function property with the element type fixed to
 * TYPESCRIPT_FUNCTION_PROPERTY. It uses JSStubBase's default empty flags, so the stub stores only
 * its tree position and type, and createPsi rebuilds a TypeScriptFunctionPropertyImpl from it.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionProperty;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFunctionPropertyImpl;
import com.intellij.lang.javascript.psi.stubs.JSFunctionPropertyStub;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScriptFunctionProperty: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptFunctionPropertyStubImpl extends JSStubBase<TypeScriptFunctionProperty>
  implements JSFunctionPropertyStub<TypeScriptFunctionProperty> {
  /**
   * Build path; the PSI is handed to the base, and no property of it is copied into the stub.
   */
  public TypeScriptFunctionPropertyStubImpl(TypeScriptFunctionProperty psi, StubElement parent) {
    super(psi, parent, TypeScriptStubElementTypes.TYPESCRIPT_FUNCTION_PROPERTY);
  }

  /**
   * Read path; uses the same fixed type as the build path, so writing and reading agree.
   */
  public TypeScriptFunctionPropertyStubImpl(@NotNull StubInputStream dataStream, StubElement parent) throws IOException {
    super(dataStream, parent, TypeScriptStubElementTypes.TYPESCRIPT_FUNCTION_PROPERTY);
  }

  @Override
  public TypeScriptFunctionProperty createPsi() {
    return new TypeScriptFunctionPropertyImpl(this, getStubType());
  }
}
