package com.intellij.freemarker.psi;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * A local lambda given to a built-in: "x -> x.name" in "users?map(x -> x.name)".
 */
public class FtlLambda extends AbstractFtlExpression {
    public FtlLambda(@NotNull ASTNode node) {
        super(node);
    }

    /** A lambda is no value of its own. */
    @Override
    public FtlType getType() {
        // Always null, as for any expression whose type cannot be told.
        return null;
    }
}
