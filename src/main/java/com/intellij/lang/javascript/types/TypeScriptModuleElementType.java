/*
 * Supplies the stub element type for TypeScript modules. The public constructor fixes the name,
 * and a protected one lets subclasses reuse the stub and PSI logic under another name. Because
 * createStub and deserialize pass this to the stub, a stub made through a subclass reports the
 * subclass.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptModuleImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptModuleStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptModuleStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptModuleElementType extends JSStubElementType<TypeScriptModuleStub, TypeScriptModule> {

  public TypeScriptModuleElementType() {
    // This delegates to the protected constructor so that all naming goes through one path.
    this("TYPESCRIPT_MODULE");
  }

  protected TypeScriptModuleElementType(@NotNull String debugName) {
    // Subclasses call this with their own name and inherit createStub, construct and deserialize
    // unchanged.
    super(debugName);
  }

  @Override
  @NotNull
  public TypeScriptModuleStub createStub(@NotNull TypeScriptModule psi, StubElement parentStub) {
    return new TypeScriptModuleStubImpl(psi, parentStub, this);
  }

  @Override
  @Nullable
  public PsiElement construct(final ASTNode node) {
    // This always yields TypeScriptModuleImpl, even in subclasses that do not override construct.
    return new TypeScriptModuleImpl(node);
  }

  @NotNull
  @Override
  public TypeScriptModuleStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // The stream constructor must read what the stub wrote, in order.
    return new TypeScriptModuleStubImpl(dataStream, parentStub, this);
  }
}
