package com.intellij.freemarker.psi;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An interpolation, "${expression}".
 */
public class FtlInterpolation extends FtlCompositeElement {
    public FtlInterpolation(@NotNull ASTNode node) {
        super(node);
    }

    /** The expression inside, or null while it is not written yet. */
    @Nullable
    public FtlExpression getExpression() {
        // The first expression child.
        return getExpression(0);
    }

    /** A numeric interpolation, "#{expression}". */
    public boolean isNumeric() {
        // Checks the element's own text, since both openers are one token kind.
        return getText().startsWith("#{");
    }
}
