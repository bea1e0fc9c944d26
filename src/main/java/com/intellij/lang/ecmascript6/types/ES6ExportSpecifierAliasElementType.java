/*
 * Registers EXPORT_SPECIFIER_ALIAS nodes with their PSI and stub classes, so aliases in export
 * lists are kept in the stub tree. construct wraps the parsed node, createStub copies PSI data
 * into a stub for indexing, and deserialize restores that stub from a stream. The two stub
 * constructors have to agree on the stored data.
 */
package com.intellij.lang.ecmascript6.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.impl.ES6ExportSpecifierAliasImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportSpecifierAliasStub;
import com.intellij.lang.ecmascript6.stubs.impl.ES6ExportSpecifierAliasStubImpl;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6ExportSpecifierAliasElementType extends JSStubElementType<ES6ExportSpecifierAliasStub, ES6ExportSpecifierAlias> {
  public ES6ExportSpecifierAliasElementType() {
    // The name is fixed, so each instance of this class is the same element type.
    super("EXPORT_SPECIFIER_ALIAS");
  }

  @NotNull
  @Override
  public ES6ExportSpecifierAliasStub createStub(@NotNull final ES6ExportSpecifierAlias psi, final StubElement parentStub) {
    // Only the PSI and the parent stub go in; the alias stub does not receive this element type.
    return new ES6ExportSpecifierAliasStubImpl(psi, parentStub);
  }

  @NotNull
  @Override
  public ES6ExportSpecifierAliasStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub)
    throws IOException {
    // Reads back what the alias stub wrote, in the same order.
    return new ES6ExportSpecifierAliasStubImpl(dataStream, parentStub);
  }

  @Nullable
  @Override
  public PsiElement construct(final ASTNode node) {
    // Returns a new PSI object each time; the method never yields null here.
    return new ES6ExportSpecifierAliasImpl(node);
  }
}
