/*
 * Keeps a string literal type in the stub tree and turns it back into PSI. The element type comes
 * from the caller in both constructors. createPsi reads that type back through getStubType and
 * gives it to the PSI class.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptStringLiteralType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptLiteralTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScriptStringLiteralType: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptStringLiteralTypeStubImpl extends JSStubBase<TypeScriptStringLiteralType> implements TypeScriptLiteralTypeStub<TypeScriptStringLiteralType> {
  /**
   * Stores the caller's element type; createPsi later reads it back.
   */
  public TypeScriptStringLiteralTypeStubImpl(TypeScriptStringLiteralType psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * Reads the common stub part from the stream; the caller supplies the element type.
   */
  public TypeScriptStringLiteralTypeStubImpl(@NotNull StubInputStream dataStream, StubElement parent, IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptStringLiteralType createPsi() {
    // The PSI element is built on this stub with the stored element type.
    return new TypeScriptStringLiteralTypeImpl(this, getStubType());
  }
}
