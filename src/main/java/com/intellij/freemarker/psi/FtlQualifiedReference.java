package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.Nullable;

/**
 * A reference to a variable by name, possibly after a qualifier: "b" in "a.b".
 */
public interface FtlQualifiedReference extends PsiReference {
    /**
     * Null while the name is not written yet.
     */
    @Nullable
    String getReferenceName();

    /** The expression before the name, or null for a plain name. */
    @Nullable
    FtlReferenceQualifier getReferenceQualifier();

    /** The type of what the name resolves to, or null. */
    @Nullable
    FtlType getType();

    /**
     * Implementations may return null; check before use.
     */
    FtlCallableType[] getCallableCandidates();
}
