/*
 * Gives an SQL name its reference and, for a table's name, a row type built from what the name
 * resolves to. Each call to resolve, multiResolve or resolveSymbol makes a fresh SqlReferenceImpl
 * on this element and hands the work to it, so no lookup result is kept between calls. getSqlType
 * resolves first and looks for a data source symbol only when no declaration of the code matched.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.symbols.DasSymbol;
import com.intellij.database.util.DasUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlCreateTableStatement;
import com.intellij.sql.psi.SqlType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlReferenceExpression;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A name that refers to an object, with the reference that looks it up.
 */
public class SqlReferenceExpressionImpl extends SqlExpressionImpl implements SqlReferenceExpression {
  public SqlReferenceExpressionImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public @NotNull SqlReferenceElementType getReferenceElementType() {
    // The cast holds only for elements created with a SqlReferenceElementType; any other element
    // type throws ClassCastException here.
    return (SqlReferenceElementType)getElementType();
  }

  @Override
  public @NotNull SqlReferenceImpl getReference() {
    return new SqlReferenceImpl(this);
  }

  @Override
  public @Nullable PsiElement resolve() {
    return getReference().resolve();
  }

  @Override
  public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
    return getReference().multiResolve(incompleteCode);
  }

  @Override
  public @Nullable DasSymbol resolveSymbol() {
    return getReference().resolveSymbol();
  }

  /**
   * A table's name has the row type of the table's columns: those its CREATE TABLE in the code defines, those of the
   * WITH query it names, else those of the data sources' table (of types not known here).
   */
  @Override
  public @NotNull SqlType getSqlType() {
    if (getKind() != ObjectKind.TABLE) return super.getSqlType();
    PsiElement target = resolve();
    // A WITH query, or any definition other than CREATE TABLE, answers with its own row type
    // before the data sources are searched.
    if (target instanceof SqlTreeElements.Definition cte && !(target instanceof SqlCreateTableStatement)) return cte.getRowType();
    // resolveSymbol repeats the whole scope walk, so it runs only when resolve found nothing.
    DasSymbol symbol = target == null ? resolveSymbol() : null;
    List<SqlTableTypeBase.Column> columns = new ArrayList<>();
    if (target instanceof SqlCreateTableStatement) {
      for (SqlColumnDefinitionImpl column : PsiTreeUtil.findChildrenOfType(target, SqlColumnDefinitionImpl.class)) {
        // String.valueOf keeps the column name non-null when a definition has no name.
        columns.add(new SqlTableTypeBase.Column(String.valueOf(column.getName()), column.getSqlType(), column));
      }
    }
    else if (symbol != null && symbol.getDasObject() instanceof DasTable table) {
      // Data source columns get SqlType.UNKNOWN and no PSI element, only the DasColumn.
      for (DasColumn column : DasUtil.getColumns(table)) columns.add(new SqlTableTypeBase.Column(column.getName(), SqlType.UNKNOWN, null, column));
    }
    else return super.getSqlType();
    // Only reached after one branch filled the list; a CREATE TABLE without column definitions
    // yields an empty row type.
    return new SqlTableTypeBase.Columns(columns);
  }
}
