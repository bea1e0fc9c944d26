/*
 * Types a unary expression from its operator and its single operand, the first expression child.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "!a" (boolean) or "-a", "+a" (of the operand's type).
 */
public class FtlUnaryExpression extends AbstractFtlExpression {
    /**
     * The three signs a unary node may hold; getOperation reports the first one it finds.
     */
    private static final TokenSet OPERATORS = TokenSet.create(FtlElementTypes.EXCLAM, FtlElementTypes.MINUS, FtlElementTypes.PLUS);

    public FtlUnaryExpression(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    public FtlExpression getOperand() {
        return getExpression(0);
    }

    /** The operator token: EXCLAM, MINUS or PLUS. */
    @Nullable
    public FtlTokenType getOperation() {
        ASTNode sign = getNode().findChildByType(OPERATORS);
        return sign == null ? null : (FtlTokenType)sign.getElementType();
    }

    @Override
    public FtlType getType() {
        // Any EXCLAM child makes the result boolean whatever the operand is, so "!x" is boolean
        // even when x is unknown; "-" and "+" pass the operand's type through, which may be null.
        if (getNode().findChildByType(FtlElementTypes.EXCLAM) != null) return FtlPsiType.wrap(PsiType.BOOLEAN);
        return getExpressionType(0);
    }
}
