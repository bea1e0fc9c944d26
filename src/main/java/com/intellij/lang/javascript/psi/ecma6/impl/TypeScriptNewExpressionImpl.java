/*
 * Concrete class behind TypeScriptNewExpression that only forwards to JSStubElementImpl. Which
 * constructor runs depends on whether the element comes from a parsed file or from stored stub
 * data.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNewExpression;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptNewExpressionStub;
import com.intellij.psi.stubs.IStubElementType;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptNewExpression, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptNewExpressionImpl extends JSStubElementImpl<TypeScriptNewExpressionStub> implements TypeScriptNewExpression {
  public TypeScriptNewExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * elementType identifies the stub kind; it is raw, hence the suppressed rawtypes warning.
   */
  public TypeScriptNewExpressionImpl(@NotNull TypeScriptNewExpressionStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
