/*
 * A result-set expression whose select clause and table expression are looked up among its direct
 * children each time they are asked for.
 */
package com.intellij.sql.psi;

import org.jetbrains.annotations.Nullable;

public interface SqlQueryExpression extends SqlResultSetExpression {
  /**
   * getChildOfType returns the first direct child of the type, so a select clause nested deeper is
   * not returned; null when there is none.
   */
  default @Nullable SqlSelectClause getSelectClause() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, SqlSelectClause.class);
  }

  /**
   * The same lookup for the table expression; null when no direct child has that type.
   */
  default @Nullable SqlTableExpression getTableExpression() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, SqlTableExpression.class);
  }
}
