package com.intellij.sql.psi.stubs;

import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.impl.SqlDefinitionImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A definition node that may stand in the stub tree; built from text, it has no stub.
 */
public abstract class SqlStubbedDefinitionImpl<S extends StubElement<?>> extends SqlDefinitionImpl {
  protected SqlStubbedDefinitionImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  public @Nullable S getStub() {
    return null;
  }
}
