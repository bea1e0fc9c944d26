/*
 * Ties EXPORT_DECLARATION nodes to their PSI and stub classes, so export declarations live in the
 * stub tree. createStub builds a stub from parsed PSI during indexing and deserialize rebuilds it
 * from a stream; the two must produce the same stub class with the same stored fields.
 */
package com.intellij.lang.ecmascript6.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.lang.ecmascript6.psi.impl.ES6ExportDeclarationImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportDeclarationStub;
import com.intellij.lang.ecmascript6.stubs.impl.ES6ExportDeclarationStubImpl;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6ExportDeclarationElementType extends JSStubElementType<ES6ExportDeclarationStub, ES6ExportDeclaration> {

  public ES6ExportDeclarationElementType() {
    // The name is fixed, so every instance stands for the same element type.
    super("EXPORT_DECLARATION");
  }

  @NotNull
  @Override
  public ES6ExportDeclarationStub createStub(@NotNull final ES6ExportDeclaration psi, final StubElement parentStub) {
    // Unlike the class and computed-name stubs, only the PSI and parent are passed; the stub gets
    // no element type reference here.
    return new ES6ExportDeclarationStubImpl(psi, parentStub);
  }

  @NotNull
  @Override
  public ES6ExportDeclarationStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    // The stream is read by the stub's own constructor, so its reads must mirror what that stub
    // writes.
    return new ES6ExportDeclarationStubImpl(dataStream, parentStub);
  }

  @Nullable
  @Override
  public PsiElement construct(final ASTNode node) {
    // Returns a fresh PSI wrapper for each node; never null despite the annotation.
    return new ES6ExportDeclarationImpl(node);
  }
}
