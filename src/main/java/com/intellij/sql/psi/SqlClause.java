/*
 * Marker type for clauses, composite elements with no members of their own.
 */
package com.intellij.sql.psi;

public interface SqlClause extends SqlCompositeElement {
}
