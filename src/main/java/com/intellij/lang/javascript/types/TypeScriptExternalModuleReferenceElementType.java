/*
 * Connects external module reference syntax to its PSI and stub classes for the IntelliJ stub
 * index. The platform calls construct to wrap a parsed AST node and createStub to capture an
 * existing PSI element into the stub tree. It calls deserialize to rebuild the same stub from a
 * stored index stream without reparsing the file.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.stubs.TypeScriptExternalModuleReferenceStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptExternalModuleReferenceStubImpl;
import com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference;
import com.intellij.lang.typescript.psi.impl.TypeScriptExternalModuleReferenceImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptExternalModuleReferenceElementType extends JSStubElementType<TypeScriptExternalModuleReferenceStub, TypeScriptExternalModuleReference> {
  public TypeScriptExternalModuleReferenceElementType() {
    super("EXTERNAL_MODULE_REFERENCE");
  }

  @Nullable
  @Override
  public PsiElement construct(ASTNode node) {
    return new TypeScriptExternalModuleReferenceImpl(node);
  }

  @NotNull
  @Override
  public TypeScriptExternalModuleReferenceStub createStub(@NotNull TypeScriptExternalModuleReference psi, StubElement parentStub) {
    // The stub gets this element type instance, so the rebuilt stub tree points back to this type
    // and its construct method.
    return new TypeScriptExternalModuleReferenceStubImpl(psi, parentStub, this);
  }

  @NotNull
  @Override
  public TypeScriptExternalModuleReferenceStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // The stream has to be read in the same order and with the same fields that were written for
    // this stub. A mismatch shifts every later read in the same stub stream.
    return new TypeScriptExternalModuleReferenceStubImpl(dataStream, parentStub, this);
  }
}
