/*
 * Stub for a named definition that also records the name of its enclosing object, and lazily turns
 * that parent name into a reference expression.
 */
package com.intellij.sql.psi.stubs;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.util.io.StringRef;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlNamedChildElementStub<T extends SqlDefinition> extends SqlNamedElementStub<T> {
  protected final StringRef myParent;
  private SqlReferenceExpression myParentReference;

  public SqlNamedChildElementStub(StubElement parent, @NotNull IStubElementType elementType, @Nullable StringRef name, @Nullable StringRef parentName) {
    super(parent, elementType, name);
    myParent = parentName;
  }

  @Nullable
  public String getParentName() {
    return myParent == null ? null : myParent.getString();
  }

  @Nullable
  public SqlReferenceExpression getParentReference(@NotNull SqlReferenceElementType type) {
    // The reference is built once and cached, so the type argument matters only on that first
    // call. A null result, from a null or blank parent name, is not remembered and is recomputed
    // on every call.
    if (myParentReference == null) {
      myParentReference = createReference(type, getParentName());
    }

    return myParentReference;
  }
}
