package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiType;

import org.jetbrains.annotations.NotNull;

/**
 * "!a" (boolean) or "-a", "+a" (of the operand's type).
 */
public class FtlUnaryExpression extends AbstractFtlExpression {
    public FtlUnaryExpression(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public FtlType getType() {
        if (getNode().findChildByType(FtlElementTypes.EXCLAM) != null) return FtlPsiType.wrap(PsiType.BOOLEAN);
        return getExpressionType(0);
    }
}
