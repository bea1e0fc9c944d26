/*
 * Handles EXPORT_SPECIFIER nodes: construct gives the parsed node its PSI class, createStub turns
 * that PSI into a stub when the file is indexed, and deserialize rebuilds the stub from a stored
 * stream. Both stub paths use ES6ExportSpecifierStubImpl, so its written and read fields must
 * match.
 */
package com.intellij.lang.ecmascript6.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.ecmascript6.psi.impl.ES6ExportSpecifierImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportSpecifierStub;
import com.intellij.lang.ecmascript6.stubs.impl.ES6ExportSpecifierStubImpl;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6ExportSpecifierElementType extends JSStubElementType<ES6ExportSpecifierStub, ES6ExportSpecifier> {
  public ES6ExportSpecifierElementType() {
    // Fixed name shared by all instances.
    super("EXPORT_SPECIFIER");
  }

  @NotNull
  @Override
  public ES6ExportSpecifierStub createStub(@NotNull final ES6ExportSpecifier psi, final StubElement parentStub) {
    return new ES6ExportSpecifierStubImpl(psi, parentStub);
  }

  @NotNull
  @Override
  public ES6ExportSpecifierStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    // The stream reading is left to the stub constructor, which must mirror what that stub writes.
    return new ES6ExportSpecifierStubImpl(dataStream, parentStub);
  }

  @Nullable
  @Override
  public ES6ExportSpecifier construct(final ASTNode node) {
    // Narrows the return type to ES6ExportSpecifier, so callers get the specifier type without a
    // cast; never null here.
    return new ES6ExportSpecifierImpl(node);
  }
}
