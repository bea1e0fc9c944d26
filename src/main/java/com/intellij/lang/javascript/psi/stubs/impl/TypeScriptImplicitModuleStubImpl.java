/*
 * Stub for a TypeScript implicit module with the element type fixed to IMPLICIT_MODULE for both
 * the build and the read path. It keeps no data of its own, and createPsi rebuilds a
 * TypeScriptImplicitModuleImpl from it.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptImplicitModule;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptImplicitModuleImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptImplicitModuleStub;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScriptImplicitModule: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptImplicitModuleStubImpl extends JSStubBase<TypeScriptImplicitModule> implements TypeScriptImplicitModuleStub {
  /**
   * Build path; only the tree position and the fixed type are kept.
   */
  public TypeScriptImplicitModuleStubImpl(TypeScriptImplicitModule psi, StubElement parent) {
    super(psi, parent, TypeScriptStubElementTypes.IMPLICIT_MODULE);
  }

  /**
   * Read path; it matches the build path's type, so a written stub reads back as the same kind.
   */
  public TypeScriptImplicitModuleStubImpl(@NotNull StubInputStream dataStream, StubElement parent) throws IOException {
    super(dataStream, parent, TypeScriptStubElementTypes.IMPLICIT_MODULE);
  }

  @Override
  public TypeScriptImplicitModule createPsi() {
    return new TypeScriptImplicitModuleImpl(this, getStubType());
  }
}
