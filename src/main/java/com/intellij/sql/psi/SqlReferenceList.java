package com.intellij.sql.psi;

public interface SqlReferenceList extends SqlCompositeElement {
}
