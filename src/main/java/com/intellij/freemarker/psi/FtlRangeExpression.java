/*
 * Types every range expression, such as `1..5`, as a collection of int without inspecting its
 * bounds.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiType;

public class FtlRangeExpression extends AbstractFtlExpression {
    public FtlRangeExpression(ASTNode node) {
        super(node);
    }

    public FtlType getType() {
        return new FtlCollectionType(new FtlPsiType(PsiType.INT));
    }
}
