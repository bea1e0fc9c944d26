package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.freemarker.psi.FtlReferenceExpression;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * A call of a user directive: "<@m arg=1/>".
 */
public class FtlMacro extends FtlDirective {
    public FtlMacro(@NotNull ASTNode node) {
        super(node);
    }

    /** The references that name the called macro: in the start tag and, when there is one, in the end tag. */
    public FtlExpression @NotNull [] getAllMacroReferences() {
        // Only direct children are returned. Named arguments sit inside their own pair nodes, so
        // their values are not in the result.
        return findChildrenByClass(FtlReferenceExpression.class);
    }
}
