/*
 * Gives the if directive's condition as the first expression in the tag, found through the
 * directive base's positional lookup; it may be null.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The if directive, "<#if condition>".
 */
public class FtlIfDirective extends FtlDirective {
    public FtlIfDirective(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    public FtlExpression getCondition() {
        return getExpression(0);
    }
}
