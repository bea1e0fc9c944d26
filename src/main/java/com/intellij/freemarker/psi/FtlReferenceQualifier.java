package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.FtlCallableType;

import org.jetbrains.annotations.Nullable;

/**
 * An expression that can stand before a member name or an index: "a" in "a.b" and in "a[0]".
 */
public interface FtlReferenceQualifier extends FtlExpression {
    /** The value of the expression when it is a constant, else null. */
    @Nullable
    Object getConstantValue();

    /** The callables the expression may name; null when it names none. */
    FtlCallableType[] getCallableCandidates();
}
