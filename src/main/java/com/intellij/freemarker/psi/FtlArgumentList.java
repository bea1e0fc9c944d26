package com.intellij.freemarker.psi;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * The arguments of a call: positional ("(a, b)") or named ("a=1 b=2").
 */
public class FtlArgumentList extends FtlCompositeElement {
    /**
     * Fixed when the element is built: true for "(a, b)", false for "a=1 b=2".
     */
    private final boolean myPositional;

    public FtlArgumentList(@NotNull ASTNode node, boolean positional) {
        super(node);
        myPositional = positional;
    }

    public boolean isPositional() {
        return myPositional;
    }
}
