package com.intellij.sql.psi;

import org.jetbrains.annotations.Nullable;

/**
 * FROM, WHERE, GROUP BY and HAVING of a query.
 */
public interface SqlTableExpression extends SqlCompositeElement {
  /**
   * Either clause may be null; callers check before use.
   */
  @Nullable SqlFromClause getFromClause();

  @Nullable SqlGroupByClause getGroupByClause();
}
