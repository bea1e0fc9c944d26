/*
 * Base for stub-backed table child definitions that find their table name and column references
 * either in the stub's key column list or in the surrounding tree. Outside a stub, the table comes
 * from a table-defining statement or from an ALTER statement's target. When nested in a column
 * definition, that column is the only column and supplies the DAS parent. Column references are
 * built once into myColumnsRef and dropped on subtreeChanged; the first index definition child is
 * offered to resolution as an extra declaration.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.DasTableChild;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.MultiRef;
import com.intellij.database.util.DasUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolveState;
import com.intellij.sql.psi.SqlAlterStatement;
import com.intellij.sql.psi.SqlExtraDeclarationsProvider;
import com.intellij.sql.psi.SqlIndexDefinition;
import com.intellij.sql.psi.SqlNameElement;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlReferenceList;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.SqlTableColumnsList;
import com.intellij.sql.psi.stubs.SqlStubbedDefinitionImpl;
import com.intellij.sql.psi.stubs.SqlTableKeyStub;
import com.intellij.util.ObjectUtils;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SqlKIFKImpl<T extends SqlTableKeyStub<?>> extends SqlStubbedDefinitionImpl<T> implements DasTableChild, SqlExtraDeclarationsProvider {
  /**
   * Cached columns reference, rebuilt by getColumnsRef after subtreeChanged clears it.
   */
  private MultiRef<? extends DasTypedObject> myColumnsRef;

  public SqlKIFKImpl(@NotNull ASTNode node) { super(node); }

  protected SqlKIFKImpl(T stub) { super(stub); }

  public String getTableName() {
    T stub = getStub();
    // With a stub, the name is the text of the stub's table reference, or null when the stub has
    // no key column list.
    if (stub != null) {
      SqlTableColumnsList tableColumnsList = stub.getKeyColumnList();
      return tableColumnsList == null ? null : tableColumnsList.getTableReference().getText();
    }

    // Without a stub, a table-defining statement gives its own name and an ALTER statement gives
    // its target reference text; other parents give null.
    SqlStatement statement = getStubOrPsiParentOfType(SqlStatement.class);
    if (statement instanceof DasTable) {
      return statement.getName();
    }
    else if (statement instanceof SqlAlterStatement) {
      SqlReferenceExpression ref = ((SqlAlterStatement)statement).getAlterTargetReference();
      return ref == null ? null : ref.getText();
    }

    return null;
  }

  @Override
  public void subtreeChanged() {
    super.subtreeChanged();
    myColumnsRef = null;
  }

  @Override
  public boolean processExtraDeclarations(SqlScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    SqlIndexDefinition index = SqlImplUtil.childrenIt(this).filter(SqlIndexDefinition.class).first();
    // True when there is no index child; otherwise the processor's answer decides whether
    // resolution continues.
    return index == null || processor.execute(index, state);
  }

  public @NotNull MultiRef<? extends DasTypedObject> getColumnsRef() {
    if (myColumnsRef == null) {
      // A definition inside a column definition refers to that column alone.
      SqlColumnDefinitionImpl column = getStubOrPsiParentOfType(SqlColumnDefinitionImpl.class);
      if (column != null) {
        //noinspection unchecked
        myColumnsRef = DasUtil.asRef(Collections.singletonList(column));
      }
      else {
        // Otherwise the listed references are wrapped so that names and resolution come from each
        // reference expression.
        List<SqlReferenceExpression> list = SqlImplUtil.getReferenceList(getColumnsList());
        myColumnsRef = asColumnsRef(list);
      }
    }
    return myColumnsRef;
  }

  @Override
  public DasTable getTable() {
    // Falls back to SqlImplUtil.NO_TABLE when the DAS parent is not a table, so the result is
    // never null.
    return ObjectUtils.notNull(ObjectUtils.tryCast(getDasParent(), DasTable.class), SqlImplUtil.NO_TABLE);
  }

  @Override
  public @Nullable DasObject getDasParentWithoutResolve() {
    SqlColumnDefinitionImpl column = getStubOrPsiParentOfType(SqlColumnDefinitionImpl.class);
    // Inside a column definition, the parent is the column's parent.
    if (column != null) return column.getDasParentWithoutResolve();

    return super.getDasParentWithoutResolve();
  }

  public @Nullable SqlReferenceList getColumnsList() {
    T stub = getStub();
    // The stub path reads the key column list from the stub; the tree path takes the first
    // reference-list child.
    if (stub != null) {
      SqlTableColumnsList tableColumnsList = stub.getKeyColumnList();
      return tableColumnsList == null ? null : tableColumnsList.getColumnsReferenceList();
    }
    return findChildByClass(SqlReferenceList.class);
  }

  public boolean isPrimary() {
    return false;
  }

  protected static MultiRef<DasTypedObject> asColumnsRef(Iterable<SqlReferenceExpression> refList) {
    // Each entry is named by the reference's name and resolves to the first multiResolve result
    // that is a DasTypedObject, or null when none is.
    return DasUtil.asRef(refList, by -> ((SqlNameElement)by).getName(), by -> {
      SqlReferenceExpression expression = by;
      for (ResolveResult result : expression.multiResolve(false)) {
        if(result.getElement() instanceof DasTypedObject) {
          return (DasTypedObject)result.getElement();
        }
      }
      return null;
    });
  }
}
