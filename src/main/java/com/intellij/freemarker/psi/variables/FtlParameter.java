package com.intellij.freemarker.psi.variables;

/**
 * A parameter of a macro or function.
 */
public interface FtlParameter extends FtlVariable {
    /**
     * Shared so that callables without parameters need not allocate their own empty array.
     */
    FtlParameter[] EMPTY_ARRAY = new FtlParameter[0];

    /** A vararg parameter takes the remaining arguments. */
    boolean isVararg();

    /** A parameter with neither a default value nor varargs must be given. */
    boolean isMandatory();
}
