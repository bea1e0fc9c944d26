/*
 * A single clause acting as both limit and offset clause, which finds the row-count and offset
 * expressions either right after their keywords or beside a comma. Both getters share one helper
 * that prefers the keyword form and falls back to the comma form.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlLimitClause;
import com.intellij.sql.psi.SqlOffsetClause;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlLimitOffsetClauseImpl extends SqlClauseImpl implements SqlLimitClause, SqlOffsetClause {
  public SqlLimitOffsetClauseImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  /**
   * before picks the side of the comma: the offset is taken from just before it, the row count
   * from just after it.
   */
  private @Nullable SqlExpression findExpression(@NotNull IElementType startType, boolean before) {
    final PsiElement limitOffset = findPsiChildByType(startType);
    final PsiElement result;
    if (limitOffset != null) {
      // After a keyword both whitespace and comments are skipped, while around the comma only
      // whitespace is skipped.
      result = PsiTreeUtil.skipWhitespacesAndCommentsForward(limitOffset);
    }
    else {
      final PsiElement comma = findPsiChildByType(SqlCommonTokens.SQL_COMMA);
      result = before ? PsiTreeUtil.skipWhitespacesBackward(comma) : PsiTreeUtil.skipWhitespacesForward(comma);
    }
    // Whatever element is found must be an expression, otherwise the getter returns null.
    return result instanceof SqlExpression ? (SqlExpression)result : null;
  }

  @Override
  public @Nullable SqlExpression getOffsetExpression() {
    return findExpression(SqlCommonKeywords.SQL_OFFSET, true);
  }

  public @Nullable SqlExpression getRowCountExpression() {
    return findExpression(SqlCommonKeywords.SQL_LIMIT, false);
  }
}
