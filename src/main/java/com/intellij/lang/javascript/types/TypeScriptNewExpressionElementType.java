/*
 * Defines the stub element type for TypeScript `new` expressions and connects three construction
 * paths: a stub built from parsed PSI, a stub rebuilt from the serialized stub stream, and a PSI
 * wrapper around an AST node. Whether a node gets a stub at all is decided by the framework
 * indexing handler extensions registered for that node.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.index.FrameworkIndexingHandler;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNewExpression;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptNewExpressionImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptNewExpressionStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptNewExpressionStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptNewExpressionElementType
  extends JSStubElementType<TypeScriptNewExpressionStub, TypeScriptNewExpression> {
  public TypeScriptNewExpressionElementType() {
    super("NEW_EXPRESSION");
  }

  @Override
  public String toString() {
    // Returns a fixed TS-prefixed name instead of the plain NEW_EXPRESSION string passed to the
    // base constructor.
    return "TS:NEW_EXPRESSION";
  }

  @Override
  @NotNull
  public TypeScriptNewExpressionStub createStub(@NotNull TypeScriptNewExpression psi, StubElement parentStub) {
    return new TypeScriptNewExpressionStubImpl(psi, parentStub);
  }

  @Override
  @Nullable
  public PsiElement construct(ASTNode node) {
    return new TypeScriptNewExpressionImpl(node);
  }

  @Override
  @NotNull
  public TypeScriptNewExpressionStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // The stub constructor reads from the stream, so it must consume exactly what the stub wrote
    // when it was serialized.
    return new TypeScriptNewExpressionStubImpl(dataStream, parentStub);
  }

  @Override
  public boolean shouldCreateStub(ASTNode node) {
    // Returns true at the first handler that asks for a stub. With no handlers, or none agreeing,
    // the method returns false. Handlers are asked with their call-expression test, so `new`
    // expressions are judged like calls.
    for (FrameworkIndexingHandler handler : FrameworkIndexingHandler.getExtensions(node)) {
      if (handler.shouldCreateStubForCallExpression(node)) {
        return true;
      }
    }
    return false;
  }
}
