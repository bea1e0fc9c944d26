/*
 * Connects EXPORT_DEFAULT_ASSIGNMENT nodes to ES6ExportDefaultAssignmentImpl PSI and a stub class
 * with two constructors. One constructor copies data from parsed PSI when a file is indexed, the
 * other reads it back from a stream, so both sides must agree on what is stored. construct,
 * createStub and deserialize are the only overrides.
 */
package com.intellij.lang.ecmascript6.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.impl.ES6ExportDefaultAssignmentImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportDefaultAssignmentStub;
import com.intellij.lang.ecmascript6.stubs.impl.ES6ExportDefaultAssignmentStubImpl;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6ExportDefaultAssignmentElementType
  extends JSStubElementType<ES6ExportDefaultAssignmentStub, ES6ExportDefaultAssignment> {

  public ES6ExportDefaultAssignmentElementType() {
    // Fixed name shared by every instance.
    super("EXPORT_DEFAULT_ASSIGNMENT");
  }

  @NotNull
  @Override
  public ES6ExportDefaultAssignmentStub createStub(@NotNull final ES6ExportDefaultAssignment psi, final StubElement parentStub) {
    // The stub is built from the PSI and linked under its parent stub; no element type is passed
    // in.
    return new ES6ExportDefaultAssignmentStubImpl(psi, parentStub);
  }

  @NotNull
  @Override
  public ES6ExportDefaultAssignmentStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub)
    throws IOException {
    // Reading must follow the field order the stub wrote, or later stubs in the same stream come
    // out wrong.
    return new ES6ExportDefaultAssignmentStubImpl(dataStream, parentStub);
  }

  @Nullable
  @Override
  public PsiElement construct(final ASTNode node) {
    // Always yields a new wrapper around the node, never null.
    return new ES6ExportDefaultAssignmentImpl(node);
  }
}
