package com.intellij.freemarker.psi.directives;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * A call of a user directive: "<@m arg=1/>".
 */
public class FtlMacro extends FtlDirective {
    public FtlMacro(@NotNull ASTNode node) {
        super(node);
    }
}
