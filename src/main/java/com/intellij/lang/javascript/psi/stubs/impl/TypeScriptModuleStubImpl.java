/*
 * Stub for a TypeScript module that takes its element type from the caller. No data of the module
 * is stored in it, and createPsi rebuilds a TypeScriptModuleImpl with that type.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptModuleImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptModuleStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScriptModule: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptModuleStubImpl extends JSStubBase<TypeScriptModule> implements TypeScriptModuleStub {
  /**
   * Build path; the module's name and body are not copied here.
   */
  public TypeScriptModuleStubImpl(TypeScriptModule psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * Read path; the caller supplies the same element type used when writing.
   */
  public TypeScriptModuleStubImpl(@NotNull StubInputStream dataStream, StubElement parent, IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptModule createPsi() {
    return new TypeScriptModuleImpl(this, getStubType());
  }
}
