package com.intellij.sql.psi;

/**
 * A composite node that adds no members to SqlCompositeElement.
 */
public interface SqlErrorSpec extends SqlCompositeElement {
}
