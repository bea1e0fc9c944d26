/*
 * Defines the stub element type for ES6 reference lists, registered under the debug name
 * "ES6_EXTEND_LIST". Stubs come either from a parsed PSI element or from a serialized stream, and
 * both paths build an ES6ReferenceListStubImpl bound to this type. construct wraps a plain AST
 * node in ES6ReferenceListImpl.
 */
package com.intellij.lang.ecmascript6.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ReferenceListStub;
import com.intellij.lang.ecmascript6.stubs.impl.ES6ReferenceListStubImpl;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.ES6ReferenceList;
import com.intellij.lang.javascript.psi.ecma6.impl.ES6ReferenceListImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6ReferenceListElementType extends JSStubElementType<ES6ReferenceListStub, ES6ReferenceList> {
  public ES6ReferenceListElementType() {
    super("ES6_EXTEND_LIST");
  }

  @NotNull
  @Override
  public ES6ReferenceListStub createStub(@NotNull final ES6ReferenceList psi, final StubElement parentStub) {
    // Passing this type to the stub lets the stub report which element type created it.
    return new ES6ReferenceListStubImpl(psi, parentStub, this);
  }

  @NotNull
  @Override
  public ES6ReferenceListStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    // The read must match whatever ES6ReferenceListStubImpl writes, since both sides share one
    // stream layout.
    return new ES6ReferenceListStubImpl(dataStream, parentStub, this);
  }

  @Nullable
  @Override
  public PsiElement construct(ASTNode node) {
    return new ES6ReferenceListImpl(node);
  }
}
