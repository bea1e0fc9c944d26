package com.intellij.sql.psi;

/**
 * The statements of a script run as one batch.
 */
public interface SqlBatchBlock extends SqlCompositeElement {
}
