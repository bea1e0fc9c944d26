/*
 * Keeps a number literal type in the stub tree and turns it back into PSI. The element type is not
 * fixed here but passed in by the caller, so this class holds whatever type creates it. createPsi
 * reads that type back through getStubType and gives it to the PSI class.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptNumberLiteralType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptNumberLiteralTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptLiteralTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScriptNumberLiteralType: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptNumberLiteralTypeStubImpl extends JSStubBase<TypeScriptNumberLiteralType> implements TypeScriptLiteralTypeStub<TypeScriptNumberLiteralType> {
  /**
   * Stores the caller's element type; createPsi uses that same type later.
   */
  public TypeScriptNumberLiteralTypeStubImpl(TypeScriptNumberLiteralType psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * Reads the common stub part from the stream; the caller supplies the element type.
   */
  public TypeScriptNumberLiteralTypeStubImpl(@NotNull StubInputStream dataStream, StubElement parent, IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptNumberLiteralType createPsi() {
    // The PSI element is built on this stub with the stored element type.
    return new TypeScriptNumberLiteralTypeImpl(this, getStubType());
  }
}
