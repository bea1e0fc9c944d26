package com.intellij.freemarker.psi;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A call: the called expression followed by its argument list.
 */
public class FtlMethodCallExpression extends AbstractFtlExpression {
    public FtlMethodCallExpression(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    public FtlExpression getMethodExpression() {
        // The called expression comes first; the argument list is not an expression, so it never
        // counts here.
        return getExpression(0);
    }

    /** The result type of a call is not told here. */
    @Override
    public FtlType getType() {
        return null;
    }
}
