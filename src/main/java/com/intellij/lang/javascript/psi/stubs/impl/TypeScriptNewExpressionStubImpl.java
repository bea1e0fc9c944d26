/*
 * Keeps a TypeScript new expression in the stub tree and turns it back into PSI. Both constructors
 * fix the element type to NEW_EXPRESSION, so a stub built from a node and one read from a stream
 * carry the same type, which createPsi then hands to the PSI class.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptNewExpression;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptNewExpressionImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptNewExpressionStub;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScriptNewExpression: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptNewExpressionStubImpl extends JSStubBase<TypeScriptNewExpression> implements TypeScriptNewExpressionStub {
  /**
   * Builds the stub from a parsed node; the parent stub places it in the tree.
   */
  public TypeScriptNewExpressionStubImpl(TypeScriptNewExpression psi, StubElement parent) {
    super(psi, parent, TypeScriptStubElementTypes.NEW_EXPRESSION);
  }

  /**
   * Reads the common stub part back from the stream and propagates any IOException from it.
   */
  public TypeScriptNewExpressionStubImpl(@NotNull StubInputStream dataStream, StubElement parent) throws IOException {
    super(dataStream, parent, TypeScriptStubElementTypes.NEW_EXPRESSION);
  }

  @Override
  public TypeScriptNewExpression createPsi() {
    // The PSI element is backed by this stub and gets the type fixed in the constructors.
    return new TypeScriptNewExpressionImpl(this, getStubType());
  }
}
