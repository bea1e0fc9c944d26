/*
 * Gives the visit directive's operands by position: the visited node is the first expression in
 * the tag and the namespace is the second; either may be null.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The visit directive, "<#visit node using namespace>".
 */
public class FtlVisitDirective extends FtlDirective {
    public FtlVisitDirective(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    public FtlExpression getNodeExpression() {
        return getExpression(0);
    }

    @Nullable
    public FtlExpression getNamespaceExpression() {
        return getExpression(1);
    }
}
