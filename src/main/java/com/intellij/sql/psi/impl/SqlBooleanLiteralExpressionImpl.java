/*
 * PSI node for a TRUE or FALSE literal. Which one it is depends on the keyword type of its first
 * child node, and it is typed as boolean in both the dialect type system and the DAS type service.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.types.DasType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.sql.psi.SqlBooleanLiteralExpression;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlType;

import org.jetbrains.annotations.NotNull;

public class SqlBooleanLiteralExpressionImpl extends SqlLiteralExpressionImpl implements SqlBooleanLiteralExpression {
  public SqlBooleanLiteralExpressionImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  public boolean isFalse() {
    // A literal whose first child is neither keyword makes isFalse and isTrue both return false.
    return PsiUtilCore.getElementType(getFirstChildNode()) == SqlCommonKeywords.SQL_FALSE;
  }

  @Override
  public boolean isTrue() {
    return PsiUtilCore.getElementType(getFirstChildNode()) == SqlCommonKeywords.SQL_TRUE;
  }

  @NotNull
  @Override
  public SqlType getSqlType() {
    // The type comes from the dialect's type system, falling back through the safe dialect lookup.
    return SqlImplUtil.getSqlDialectSafe(this).getTypeSystem().booleanType();
  }

  @NotNull
  @Override
  public DasType getDasType() {
    return SqlImplUtil.getTypeService(this).getBooleanType();
  }
}
