package com.intellij.freemarker.psi;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A built-in applied to a value: "a?size" (the value, "?", the built-in's name).
 */
public class FtlBuiltIn extends AbstractFtlExpression {
    public FtlBuiltIn(@NotNull ASTNode node) {
        super(node);
    }

    /** The built-in's name, or null while it is not written yet. */
    @Nullable
    public String getBuiltInName() {
        // Only a direct IDENTIFIER child counts, so identifiers inside the qualifier expression
        // are never picked up.
        ASTNode name = getNode().findChildByType(FtlElementTypes.IDENTIFIER);
        return name == null ? null : name.getText();
    }

    /** The type of the value the built-in applies to. */
    @Nullable
    public FtlType getQualifierType() {
        // The value before "?" is the first expression child.
        return getExpressionType(0);
    }

    /** The result type of a built-in is not told here. */
    @Override
    public FtlType getType() {
        return null;
    }
}
