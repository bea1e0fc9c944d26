/*
 * Stub for a TypeScript interface with the element type fixed to TYPESCRIPT_INTERFACE in both
 * constructors. It holds no data of its own, and createPsi turns it back into a
 * TypeScriptInterfaceImpl.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptInterfaceImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptInterfaceStub;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScriptInterface: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptInterfaceStubImpl extends JSStubBase<TypeScriptInterface> implements TypeScriptInterfaceStub {
  /**
   * Build path; none of the interface's members or name is copied into this stub.
   */
  public TypeScriptInterfaceStubImpl(TypeScriptInterface psi, StubElement parent) {
    super(psi, parent, TypeScriptStubElementTypes.TYPESCRIPT_INTERFACE);
  }

  /**
   * Read path; it consumes only what JSStubBase wrote.
   */
  public TypeScriptInterfaceStubImpl(@NotNull StubInputStream dataStream, StubElement parent) throws IOException {
    super(dataStream, parent, TypeScriptStubElementTypes.TYPESCRIPT_INTERFACE);
  }

  @Override
  public TypeScriptInterface createPsi() {
    return new TypeScriptInterfaceImpl(this, getStubType());
  }
}
