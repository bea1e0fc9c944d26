package com.intellij.freemarker.psi;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the expression nodes of the FreeMarker tree; each kind works out its own type.
 */
public abstract class AbstractFtlExpression extends FtlCompositeElement implements FtlExpression {
    /**
     * Subclasses supply getType from FtlExpression; this base adds no behaviour of its own.
     */
    protected AbstractFtlExpression(@NotNull ASTNode node) {
        super(node);
    }
}
