/*
 * Makes parentheses transparent: the type, the constant value and the callable candidates all come
 * from the first expression child.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "(expression)": of the type of the expression inside.
 */
public class FtlParenthesizedExpression extends AbstractFtlExpression implements FtlReferenceQualifier {
    public FtlParenthesizedExpression(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public FtlType getType() {
        return getExpressionType(0);
    }

    @Nullable
    @Override
    public Object getConstantValue() {
        FtlExpression inner = getExpression(0);
        return inner instanceof FtlReferenceQualifier ? ((FtlReferenceQualifier)inner).getConstantValue() : null;
    }

    @Override
    public FtlCallableType[] getCallableCandidates() {
        FtlExpression inner = getExpression(0);
        // When the inner expression is missing or cannot qualify a reference, null comes back, the
        // same answer as "names no callable".
        return inner instanceof FtlReferenceQualifier ? ((FtlReferenceQualifier)inner).getCallableCandidates() : null;
    }
}
