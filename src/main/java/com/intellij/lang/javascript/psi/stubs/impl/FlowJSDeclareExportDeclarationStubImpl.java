package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.flow.psi.impl.FlowJSDeclareExportDeclarationImpl;
import com.intellij.lang.javascript.psi.ecma6.FlowJSDeclareExportDeclaration;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The stub of a Flow declare export declaration: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class FlowJSDeclareExportDeclarationStubImpl extends JSStubBase<FlowJSDeclareExportDeclaration> {
  /**
   * It implements no stub interface of its own, so callers see it only through JSStubBase and its
   * type argument.
   */
  public FlowJSDeclareExportDeclarationStubImpl(FlowJSDeclareExportDeclaration psi, StubElement parent,
                                                @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  public FlowJSDeclareExportDeclarationStubImpl(@NotNull StubInputStream dataStream, StubElement parent, IStubElementType elementType)
    throws IOException {
    // Only the common part is read, so the reading and writing sides stay in step as long as
    // nothing is added.
    super(dataStream, parent, elementType);
  }

  @Override
  public FlowJSDeclareExportDeclaration createPsi() {
    return new FlowJSDeclareExportDeclarationImpl(this, getStubType());
  }
}
