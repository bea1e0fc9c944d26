/*
 * Stub for a TypeScript import statement with TYPESCRIPT_IMPORT_STATEMENT fixed as its element
 * type in both constructors. It declares no flags, so serialization is left entirely to
 * JSStubBase, and createPsi produces a TypeScriptImportStatementImpl.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptImportStatementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptImportStatementStub;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScriptImportStatement: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptImportStatementStubImpl extends JSStubBase<TypeScriptImportStatement> implements TypeScriptImportStatementStub {
  /**
   * Build path; the import statement's contents are not copied into the stub.
   */
  public TypeScriptImportStatementStubImpl(TypeScriptImportStatement psi, StubElement parent) {
    super(psi, parent, TypeScriptStubElementTypes.TYPESCRIPT_IMPORT_STATEMENT);
  }

  /**
   * Read path; nothing beyond the base's part is read from the stream.
   */
  public TypeScriptImportStatementStubImpl(@NotNull StubInputStream dataStream, StubElement parent) throws IOException {
    super(dataStream, parent, TypeScriptStubElementTypes.TYPESCRIPT_IMPORT_STATEMENT);
  }

  @Override
  public TypeScriptImportStatement createPsi() {
    return new TypeScriptImportStatementImpl(this, getStubType());
  }
}
