/*
 * Ties the DECLARE_EXPORT_DECLARATION node type to Flow declare-export PSI and stubs. Its stub
 * type is the generic JSStubElement over FlowJSDeclareExportDeclaration rather than a dedicated
 * stub interface, so callers see only that generic type. construct turns the parser's node into
 * PSI, createStub turns that PSI into a stub, and deserialize rebuilds the stub from the index
 * stream.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.flow.psi.impl.FlowJSDeclareExportDeclarationImpl;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.FlowJSDeclareExportDeclaration;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.lang.javascript.psi.stubs.impl.FlowJSDeclareExportDeclarationStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FlowJSDeclareExportDeclarationElementType
  extends JSStubElementType<JSStubElement<FlowJSDeclareExportDeclaration>, FlowJSDeclareExportDeclaration> {

  public FlowJSDeclareExportDeclarationElementType() {
    super("DECLARE_EXPORT_DECLARATION");
  }

  @Override
  public @Nullable PsiElement construct(final ASTNode node) {
    return new FlowJSDeclareExportDeclarationImpl(node);
  }

  @Override
  public @NotNull JSStubElement<FlowJSDeclareExportDeclaration> createStub(final @NotNull FlowJSDeclareExportDeclaration psi,
                                                                            final StubElement parentStub) {
    // This method and deserialize both build FlowJSDeclareExportDeclarationStubImpl and pass this
    // element type, so stubs made from live PSI and stubs read from the stream share one class.
    return new FlowJSDeclareExportDeclarationStubImpl(psi, parentStub, this);
  }

  @Override
  public @NotNull JSStubElement<FlowJSDeclareExportDeclaration> deserialize(@NotNull final StubInputStream dataStream,
                                                                            final StubElement parentStub) throws IOException {
    return new FlowJSDeclareExportDeclarationStubImpl(dataStream, parentStub, this);
  }
}
