/*
 * A literal expression node covering array literals and ODBC escape, generic and function-call
 * forms, told apart by its element type. Both type getters branch on that element type, and
 * resolution gets no declarations from the literal.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.types.DasType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlFunctionCallExpression;
import com.intellij.sql.psi.SqlLiteralExpression;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.SqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SqlLiteralExpressionImpl extends SqlExpressionImpl implements SqlLiteralExpression {
  public SqlLiteralExpressionImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public void accept(final SqlVisitor visitor) {
    visitor.visitSqlLiteralExpression(this);
  }

  /**
   * Returning true lets the resolution walk continue past the literal.
   */
  @Override
  public boolean processDeclarations(@NotNull SqlScopeProcessor processor,
                                     @NotNull ResolveState state,
                                     PsiElement lastParent,
                                     @NotNull PsiElement place) {
    // no-op atm
    return true;
  }

  @Override
  public @NotNull SqlType getSqlType() {
    SqlType.Category category;
    IElementType type = getNode().getElementType();
    // An array literal takes its type from its first expression child, wrapped as an array type;
    // an empty array falls back to the default array type.
    if (type == SqlCompositeElementTypes.SQL_ARRAY_LITERAL) {
      SqlExpression value = PsiTreeUtil.getChildOfType(this, SqlExpression.class);
      if (value != null) {
        SqlType valueType = value.getSqlType();
        return SqlArrayType.of(valueType);
      }
      category = SqlType.Category.ARRAY;
    }
    else if (type == SqlCompositeElementTypes.ODBC_ESCAPE) {
      category = SqlType.Category.STRING;
    }
    else if (type == SqlCompositeElementTypes.ODBC_GENERIC) {
      category = SqlType.Category.UNKNOWN;
    }
    else if (type == SqlCompositeElementTypes.ODBC_FUNCTION_CALL) {
      category = SqlType.Category.UNKNOWN;
    }
    else {
      // Element types other than these four are rejected with an AssertionError carrying the type,
      // whereas getDasType answers UNKNOWN for them.
      throw new AssertionError(type);
    }

    // The default type for the chosen category comes from the dialect found for this element.
    return SqlTypeFactory.defaultType(category, SqlImplUtil.getSqlDialectSafe(this));
  }

  @Override
  public @NotNull DasType getDasType() {
    IElementType type = getNode().getElementType();
    // An ODBC function call takes the type of its inner call expression, or UNKNOWN when that
    // child is missing.
    if (type == SqlCompositeElementTypes.ODBC_FUNCTION_CALL) {
      SqlFunctionCallExpression callExpression = findChildByClass(SqlFunctionCallExpression.class);
      return callExpression != null ? callExpression.getDasType() : DasType.UNKNOWN;
    }
    else if (type == SqlCompositeElementTypes.ODBC_ESCAPE) {
      return SqlImplUtil.getTypeService(this).getStringType();
    }
    else {
      // Array literals and generic ODBC forms report UNKNOWN here, even though getSqlType gives
      // arrays a real array type.
      return DasType.UNKNOWN;
    }
  }
}
