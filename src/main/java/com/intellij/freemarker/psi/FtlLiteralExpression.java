package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A literal; each kind of literal tells its own type.
 */
public abstract class FtlLiteralExpression extends AbstractFtlExpression implements FtlReferenceQualifier {
    protected FtlLiteralExpression(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public Object getConstantValue() {
        // Kinds with a known value, such as FtlStringLiteral, override this.
        return null;
    }

    /** A literal names no callable. */
    @Override
    public FtlCallableType[] getCallableCandidates() {
        // Null, not an empty array; callers must check.
        return null;
    }
}
