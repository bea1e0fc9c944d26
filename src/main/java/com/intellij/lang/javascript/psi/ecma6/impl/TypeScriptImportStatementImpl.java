/*
 * Gives TypeScriptImportStatement a concrete element that the platform creates in one of two ways.
 * The node constructor runs while the syntax tree is built, and the stub constructor runs when
 * only indexed stub data is loaded.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptImportStatementStub;
import com.intellij.psi.stubs.IStubElementType;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptImportStatement, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptImportStatementImpl extends JSStubElementImpl<TypeScriptImportStatementStub> implements TypeScriptImportStatement {
  /**
   * Hands the parsed node to the base class, which then answers queries from the tree.
   */
  public TypeScriptImportStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  public TypeScriptImportStatementImpl(@NotNull TypeScriptImportStatementStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
