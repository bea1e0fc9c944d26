package com.intellij.freemarker.psi;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * A composite node kind of expressions that can stand before a member name or an index.
 */
public class FtlQualifierType extends FtlCompositeElementType {
    /**
     * Adds nothing to its parent; only the kind itself marks a qualifier.
     */
    public FtlQualifierType(@NotNull @NonNls String debugName) {
        super(debugName);
    }
}
