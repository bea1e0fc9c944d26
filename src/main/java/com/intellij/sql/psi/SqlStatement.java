package com.intellij.sql.psi;

public interface SqlStatement extends SqlCompositeElement {
}
