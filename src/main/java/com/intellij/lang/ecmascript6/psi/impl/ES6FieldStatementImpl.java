package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSVarStatementStub;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

/**
 * A field statement of an ES6 class, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class ES6FieldStatementImpl extends JSStubElementImpl<JSVarStatementStub> implements JSVarStatement {
  /**
   * Used when the field statement is built from the parsed tree.
   */
  public ES6FieldStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Used when the field statement is read from its stub, without the file's tree.
   */
  public ES6FieldStatementImpl(@NotNull JSVarStatementStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
