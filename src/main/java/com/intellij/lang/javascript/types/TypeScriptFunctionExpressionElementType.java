/*
 * Connects TypeScript function expressions to their PSI and stub classes. It also decides whether
 * each expression enters the symbol index. That decision is delegated to the JavaScript function
 * expression element type, so TypeScript and JavaScript function expressions are indexed by the
 * same rule.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionExpression;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFunctionExpressionImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionExpressionStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptFunctionExpressionStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptFunctionExpressionElementType
        extends JSStubElementType<TypeScriptFunctionExpressionStub, TypeScriptFunctionExpression> {

  public TypeScriptFunctionExpressionElementType() {
    super("TYPESCRIPT_FUNCTION_EXPRESSION");
  }

  @NotNull
  @Override
  public TypeScriptFunctionExpressionStub createStub(@NotNull TypeScriptFunctionExpression psi, StubElement parentStub) {
    // The stub is built from the live PSI when the file is indexed. deserialize rebuilds the same
    // stub class later from the stored stream.
    return new TypeScriptFunctionExpressionStubImpl(psi, parentStub);
  }

  @Nullable
  @Override
  public PsiElement construct(ASTNode node) {
    return new TypeScriptFunctionExpressionImpl(node);
  }

  @NotNull
  @Override
  public TypeScriptFunctionExpressionStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new TypeScriptFunctionExpressionStubImpl(dataStream, parentStub);
  }

  @Override
  public boolean shouldIndexSymbol(@NotNull TypeScriptFunctionExpression psi) {
    // Delegating to the shared static check keeps the indexing rule in one place. A change to
    // JavaScript function expression indexing then applies to TypeScript too.
    return JSFunctionExpressionElementType.shouldIndexFunctionExpression(psi);
  }
}
