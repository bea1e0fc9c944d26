/*
 * Gives the FIELD_STATEMENT node type its own PSI and stub classes and inherits the rest of the
 * var-statement element type's behaviour. Both stub paths produce ES6FieldStatementStubImpl, typed
 * as JSVarStatementStub.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.impl.ES6FieldStatementImpl;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.stubs.JSVarStatementStub;
import com.intellij.lang.javascript.psi.stubs.impl.ES6FieldStatementStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ES6FieldStatementElementType extends JSVarStatementElementType {

  public ES6FieldStatementElementType() {
    super("FIELD_STATEMENT");
  }

  @Override
  public PsiElement construct(final ASTNode node) {
    return new ES6FieldStatementImpl(node);
  }

  @Override
  public @NotNull JSVarStatementStub createStub(final @NotNull JSVarStatement psi, final StubElement parentStub) {
    // Keeps the inherited JSVarStatement signature, so code written against the var-statement type
    // can call it unchanged; the stub is given this element type.
    return new ES6FieldStatementStubImpl(psi, parentStub, this);
  }

  @Override
  public @NotNull JSVarStatementStub deserialize(final @NotNull StubInputStream dataStream, final StubElement parentStub) throws IOException {
    return new ES6FieldStatementStubImpl(dataStream, parentStub, this);
  }
}
