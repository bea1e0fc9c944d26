package com.intellij.sql.psi;

public interface SqlReferenceList extends SqlCompositeElement {
  /** The references of the list, in order. */
  default @org.jetbrains.annotations.NotNull java.util.List<SqlReferenceExpression> getReferenceList() {
    // The list is gathered by SqlImplUtil and is never null.
    return com.intellij.sql.psi.impl.SqlImplUtil.getReferenceList(this);
  }
}
