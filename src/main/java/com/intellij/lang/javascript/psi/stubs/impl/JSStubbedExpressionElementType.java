package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The element type of an expression kept in the stub tree (object literals, function and class expressions), so that
 * a type can point at the expression by its stub position.
 */
public final class JSStubbedExpressionElementType<P extends JSExpression> extends JSStubElementType<JSStubbedExpressionElementType.Stub<P>, P> {
  public JSStubbedExpressionElementType(@NotNull String debugName) {
    super(debugName);
  }

  @Override
  @SuppressWarnings("rawtypes")
  public Stub<P> createStub(P psi, StubElement<?> parentStub) {
    // The stub carries no data, so building it needs only the element and its parent.
    return new Stub<>(psi, parentStub, this);
  }

  @Override
  @SuppressWarnings("rawtypes")
  public Stub<P> deserialize(StubInputStream dataStream, StubElement parentStub) throws IOException {
    // Reads only the common part. That part is empty here because Stub keeps the default empty
    // flags structure.
    return new Stub<>(dataStream, parentStub, this);
  }

  /**
   * The stub of such an expression: its place in the tree, nothing more.
   */
  public static final class Stub<P extends JSExpression> extends JSStubBase<P> {
    @SuppressWarnings("rawtypes")
    Stub(P psi, StubElement parent, @NotNull IStubElementType elementType) {
      super(psi, parent, elementType);
    }

    @SuppressWarnings("rawtypes")
    Stub(@NotNull StubInputStream dataStream, StubElement parent, @NotNull IStubElementType elementType) throws IOException {
      super(dataStream, parent, elementType);
    }

    @Override
    public P createPsi() {
      // Returns the element already bound to this stub rather than making a new one from stub
      // data.
      return getPsi();
    }
  }
}
