/*
 * Element type for TypeScript parameter lists. It extends the JavaScript parameter list element
 * type and replaces its stub and PSI factories with TypeScript implementations. A stub is built
 * from PSI, read back through deserialize using the same constructor shape, and construct wraps an
 * AST node as a TypeScript parameter list.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptParameterListImpl;
import com.intellij.lang.javascript.psi.stubs.JSParameterListStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptParameterListStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class TypeScriptParameterListElementType extends JSParameterListElementType {
  public TypeScriptParameterListElementType() {
    super("TYPESCRIPT_PARAMETER_LIST");
  }

  @Override
  @NotNull
  public JSParameterListStub createStub(@NotNull JSParameterList psi, StubElement parentStub) {
    // Hands this element type to the stub so that stubs built from PSI and from the stream report
    // the same type.
    return new TypeScriptParameterListStubImpl(psi, parentStub, this);
  }

  @Override
  @NotNull
  public JSParameterListStub deserialize(@NotNull StubInputStream dataStream,
                                         StubElement parentStub) throws IOException {
    // Relies on the TypeScript parameter list stub reading exactly what it wrote. A mismatch would
    // shift every later stub in the stream.
    return new TypeScriptParameterListStubImpl(dataStream, parentStub, this);
  }

  @Override
  public PsiElement construct(ASTNode node) {
    // Returns the TypeScript list implementation, so lists produced from this element type's AST
    // nodes come back as TypeScript PSI.
    return new TypeScriptParameterListImpl(node);
  }
}
