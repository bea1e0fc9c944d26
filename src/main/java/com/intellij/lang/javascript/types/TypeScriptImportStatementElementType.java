/*
 * Supplies the stub element type for TypeScript import statements. It ties together three forms of
 * the same node: construct wraps a parsed AST node in a PSI element, createStub condenses that PSI
 * into a stub while a stub tree is built, and deserialize rebuilds the stub from a StubInputStream
 * when a stored tree is loaded.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptImportStatementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptImportStatementStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptImportStatementStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptImportStatementElementType extends JSStubElementType<TypeScriptImportStatementStub, TypeScriptImportStatement> {
  public TypeScriptImportStatementElementType() {
    // The string is the name this node kind is given through JSStubElementType.
    super("TYPESCRIPT_IMPORT_STATEMENT");
  }

  @NotNull
  @Override
  public TypeScriptImportStatementStub createStub(@NotNull TypeScriptImportStatement psi, StubElement parentStub) {
    // The stub is built from the PSI element and attached under parentStub, which places it in the
    // stub tree.
    return new TypeScriptImportStatementStubImpl(psi, parentStub);
  }

  @Override
  @Nullable
  public PsiElement construct(final ASTNode node) {
    return new TypeScriptImportStatementImpl(node);
  }

  @Override
  public boolean shouldIndexSymbol(@NotNull TypeScriptImportStatement psi) {
    // Always false, so import statements are left out of the symbol indexing that this hook
    // controls; createStub and deserialize do not depend on this answer.
    return false;
  }

  @NotNull
  @Override
  public TypeScriptImportStatementStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new TypeScriptImportStatementStubImpl(dataStream, parentStub);
  }
}
