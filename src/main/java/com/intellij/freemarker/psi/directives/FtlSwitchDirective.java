package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The switch directive, "<#switch value>", with its case directives inside.
 */
public class FtlSwitchDirective extends FtlDirective {
    public FtlSwitchDirective(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    public FtlExpression getSwitchExpression() {
        // This is the first expression of the tag. It is null while "<#switch>" has no value
        // written yet.
        return getExpression(0);
    }
}
