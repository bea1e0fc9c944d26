/*
 * Ties the implicit module element type to TypeScriptImplicitModuleImpl PSI and
 * TypeScriptImplicitModuleStubImpl stubs. The platform calls construct for parsed nodes,
 * createStub while indexing, and deserialize when loading stubs from the index. The last two must
 * yield matching stubs for the same module.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImplicitModule;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptImplicitModuleImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptImplicitModuleStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptImplicitModuleStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptImplicitModuleElementType extends JSStubElementType<TypeScriptImplicitModuleStub, TypeScriptImplicitModule> {

  public TypeScriptImplicitModuleElementType() {
    super("IMPLICIT_MODULE");
  }

  @NotNull
  @Override
  public TypeScriptImplicitModuleStub createStub(@NotNull TypeScriptImplicitModule psi, StubElement parentStub) {
    // Unlike several sibling types, this element type is not passed to the stub; the stub
    // implementation decides its own type.
    return new TypeScriptImplicitModuleStubImpl(psi, parentStub);
  }

  @Nullable
  @Override
  public PsiElement construct(ASTNode node) {
    return new TypeScriptImplicitModuleImpl(node);
  }

  @NotNull
  @Override
  public TypeScriptImplicitModuleStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // Rebuilds the stub from the stored stream without parsing. The read order must match the
    // write order, or the stub and later entries come back corrupt.
    return new TypeScriptImplicitModuleStubImpl(dataStream, parentStub);
  }
}
