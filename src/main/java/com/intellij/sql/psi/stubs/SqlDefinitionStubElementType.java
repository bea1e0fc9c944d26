package com.intellij.sql.psi.stubs;

import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlReferenceElementType;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stub type of a definition: the kind it defines is the target kind of its reference type.
 */
public abstract class SqlDefinitionStubElementType<S extends SqlNamedElementStub<T>, T extends SqlDefinition> extends SqlNamedStubElementType<S, T> {
  protected SqlDefinitionStubElementType(@NonNls @NotNull String debugName, @Nullable SqlReferenceElementType refType) {
    // The reference type may be null; getKind in SqlStubbedDefinitionImpl then gives NONE.
    super(debugName, refType);
  }
}
