package com.intellij.sql.psi;

/**
 * FOR UPDATE [OF columns] / FOR READ ONLY after a query.
 */
public interface SqlUpdatabilityClause extends SqlCompositeElement {
}
