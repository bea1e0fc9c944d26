/*
 * Gives computed names their own stub element type, so they are kept in the stub tree. construct
 * wraps a parsed node as ES6ComputedNameImpl, createStub copies what the stub needs from that PSI,
 * and deserialize reads the same stub class back from a stream.
 */
package com.intellij.lang.ecmascript6.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6ComputedName;
import com.intellij.lang.ecmascript6.psi.impl.ES6ComputedNameImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ComputedNameStub;
import com.intellij.lang.ecmascript6.stubs.impl.ES6ComputedNameStubImpl;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6ComputedNameElementType extends JSStubElementType<ES6ComputedNameStub, ES6ComputedName> {

  public ES6ComputedNameElementType() {
    // Fixed name: every instance of this class shares it, since the constructor takes no argument.
    super("ES6ComputedName");
  }

  @Nullable
  @Override
  public PsiElement construct(final ASTNode node) {
    return new ES6ComputedNameImpl(node);
  }

  @NotNull
  @Override
  public ES6ComputedNameStub createStub(@NotNull final ES6ComputedName psi, final StubElement parentStub) {
    // this is handed to the stub so it can report its element type.
    return new ES6ComputedNameStubImpl(psi, parentStub, this);
  }

  @NotNull
  @Override
  public ES6ComputedNameStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub)
    throws IOException {
    // Whatever the stub writes when stored has to be read back here in the same order.
    return new ES6ComputedNameStubImpl(dataStream, parentStub, this);
  }
}
