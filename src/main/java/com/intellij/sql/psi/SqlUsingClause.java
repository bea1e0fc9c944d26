/*
 * A clause whose one member returns its list of references.
 */
package com.intellij.sql.psi;

public interface SqlUsingClause extends SqlCompositeElement {
  SqlReferenceList getReferenceList();
}
