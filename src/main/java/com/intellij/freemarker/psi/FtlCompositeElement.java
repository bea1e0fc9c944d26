package com.intellij.freemarker.psi;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the composite elements of the FreeMarker tree.
 */
public class FtlCompositeElement extends ASTWrapperPsiElement {
    public FtlCompositeElement(@NotNull ASTNode node) {
        super(node);
    }

    /** The index-th expression child, or null when there are fewer. */
    @Nullable
    public FtlExpression getExpression(int index) {
        // Only direct expression children count, in source order; nested expressions are not
        // searched.
        FtlExpression[] expressions = findChildrenByClass(FtlExpression.class);
        // Callers pass a non-negative index; only the upper bound is checked.
        return index < expressions.length ? expressions[index] : null;
    }

    /** The type of the index-th expression child, or null when it is missing or untyped. */
    @Nullable
    public FtlType getExpressionType(int index) {
        FtlExpression expression = getExpression(index);
        // Null covers both a missing child and an untyped one.
        return expression == null ? null : expression.getType();
    }
}
