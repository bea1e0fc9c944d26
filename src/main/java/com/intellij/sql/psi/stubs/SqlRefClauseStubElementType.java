/*
 * Stub element type for SQL clauses whose stub name is the text of a child reference of the
 * configured type. Unlike the base rules, every clause of this type is stubbed. deserialize reads
 * back the single name that the base serialize writes.
 */
package com.intellij.sql.psi.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.sql.psi.SqlClause;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.util.NotNullFunction;
import com.intellij.util.io.StringRef;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SqlRefClauseStubElementType<T extends SqlClause> extends SqlNamedStubElementType<SqlNamedElementStub<T>, T> {
  /**
   * Returns a constructor for instances that share one reference type and differ only in their
   * debug name.
   */
  public static NotNullFunction<String, SqlRefClauseStubElementType<?>> factory(@NotNull SqlReferenceElementType referenceType) {
    return name -> new SqlRefClauseStubElementType<>(name, referenceType);
  }

  public SqlRefClauseStubElementType(@NonNls @NotNull String debugName, @Nullable SqlReferenceElementType refType) {
    super(debugName, refType);
  }

  @Override
  @NotNull
  public SqlNamedElementStub<T> createStub(@NotNull T psi, StubElement<?> parentStub) {
    PsiElement ref = SqlImplUtil.getChildOfType(psi, myType);
    // The clause name is the reference's source text; a clause without such a reference gets a
    // null name.
    return new SqlNamedElementStub<>(parentStub, this, ref == null ? null : StringRef.fromString(ref.getText()));
  }

  @Override
  @NotNull
  public SqlNamedElementStub<T> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new SqlNamedElementStub<>(parentStub, this, dataStream.readName());
  }

  @Override
  public boolean shouldCreateStub(ASTNode node) {
    // Replaces all context checks of the base class, so these clauses are stubbed wherever they
    // appear.
    return true;
  }
}
