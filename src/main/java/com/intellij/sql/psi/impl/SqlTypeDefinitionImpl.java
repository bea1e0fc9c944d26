/*
 * Treats a user-defined type declaration as an alias of another type. Its SQL type, DataType and
 * supertype all derive from the aliased type element, which is read from the stub when one exists
 * and from the AST otherwise. The declaration is never NOT NULL and has no default. Its scope is
 * the batch block or statement that encloses its own statement, and its DasType is built as an
 * alias type on demand.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.model.DasUserDefinedType;
import com.intellij.database.model.DataType;
import com.intellij.database.types.DasType;
import com.intellij.database.types.DasTypeUtilsKt;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlBatchBlock;
import com.intellij.sql.psi.SqlLocalDefinition;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.SqlTypeElement;
import com.intellij.sql.psi.SqlTypedDefinition;
import com.intellij.sql.psi.SqlUserTypeDefinition;
import com.intellij.sql.psi.stubs.SqlStubbedTypedDefinitionImpl;
import com.intellij.sql.psi.stubs.SqlTypedDefinitionStub;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlTypeDefinitionImpl extends SqlStubbedTypedDefinitionImpl<SqlTypedDefinitionStub<?>> implements SqlTypedDefinition, SqlLocalDefinition, SqlUserTypeDefinition {
  public SqlTypeDefinitionImpl(@NotNull ASTNode node) {
    super(node);
  }

  public SqlTypeDefinitionImpl(SqlTypedDefinitionStub stub) {
    super(stub);
  }

  @Override
  public @NotNull SqlType getSqlType() {
    SqlTypeElement aliasedType = getAliasedTypeElement();
    // A definition with no aliased type reports UNKNOWN rather than null.
    return aliasedType == null ? SqlType.UNKNOWN
                               : aliasedType.findSqlType();
  }

  @Override
  public @Nullable SqlTypeElement getAliasedTypeElement() {
    // A stub-backed element answers from the stub, so no AST has to be loaded.
    SqlTypedDefinitionStub<?> stub = (SqlTypedDefinitionStub<?>)getStub();
    if (stub != null) {
      return stub.getTypeElement();
    }
    // Without a stub, the first direct child type element is the aliased type.
    return PsiTreeUtil.getChildOfType(this, SqlTypeElement.class);
  }

  @Override
  public @NotNull DataType getDataType() {
    SqlTypeElement aliasedType = getAliasedTypeElement();
    return aliasedType == null ? DataType.UNKNOWN : aliasedType.getDataType();
  }

  @Override
  public boolean isNotNull() {
    return false;
  }

  @Override
  public @Nullable String getDefault() {
    return null;
  }

  @Override
  public @Nullable PsiElement getDefinitionScope() {
    SqlStatement statement = PsiTreeUtil.getContextOfType(this, SqlStatement.class, true);
    // With no enclosing statement there is no scope. Otherwise the search continues outward from
    // that statement to the nearest batch block or statement context.
    return statement == null ? null
                             : PsiTreeUtil.getContextOfType(statement, SqlBatchBlock.class, SqlStatement.class);
  }

  public @Nullable DasUserDefinedType getSuperType() {
    SqlTypeElement aliasedType = getAliasedTypeElement();
    // getChildOfType returns null for a null parent, so a definition with no aliased type falls
    // through to null.
    SqlReferenceExpression reference = PsiTreeUtil.getChildOfType(aliasedType, SqlReferenceExpression.class);
    PsiElement resolve = reference != null ? reference.resolve() : null;
    // Only a reference resolving to a user-defined type yields a supertype; built-in types and
    // unresolved names give null.
    return resolve instanceof DasUserDefinedType
           ? (DasUserDefinedType)resolve
           : null;
  }

  public @Nullable DataType getSuperDataType() {
    // Shares getDataType's result, so it is UNKNOWN rather than null when no type is aliased.
    return getDataType();
  }

  public @Nullable SqlReferenceExpression getSuperTypeReference() {
    return null;
  }

  @Override
  public @NotNull DasType getDasType() {
    // The supplier builds the alias type through createAliasType(this) only when SqlImplUtil asks
    // for it.
    return SqlImplUtil.getCacheableDasType(this, () -> DasTypeUtilsKt.createAliasType(this));
  }
}
