package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFunctionImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionStub;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScriptFunction: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptFunctionStubImpl extends JSStubBase<TypeScriptFunction> implements TypeScriptFunctionStub<TypeScriptFunction> {
  public TypeScriptFunctionStubImpl(TypeScriptFunction psi, StubElement parent) {
    super(psi, parent, TypeScriptStubElementTypes.TYPESCRIPT_FUNCTION);
  }

  public TypeScriptFunctionStubImpl(@NotNull StubInputStream dataStream, StubElement parent) throws IOException {
    super(dataStream, parent, TypeScriptStubElementTypes.TYPESCRIPT_FUNCTION);
  }

  @Override
  public TypeScriptFunction createPsi() {
    return new TypeScriptFunctionImpl(this, getStubType());
  }
}
