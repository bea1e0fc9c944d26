/*
 * Infers a sequence literal's element type as the least upper bound of its elements' Java types.
 * The result is a collection type whose element type is null when no common type exists.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.GenericsUtil;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;

import org.jetbrains.annotations.Nullable;

public class FtlSequenceLiteral extends AbstractFtlExpression {
    public FtlSequenceLiteral(ASTNode node) {
        super(node);
    }

    public FtlType getType() {
        PsiType commonSuperType = null;
        // Elements with no Java type are skipped; primitives are boxed so they can be joined with
        // class types, for example Integer with Double for `[1, 2.5]`.
        for (FtlExpression expression : findChildrenByClass(FtlExpression.class)) {
            FtlPsiType ftlPsiType = FtlPsiUtil.asInstanceOf(expression.getType(), FtlPsiType.class);
            if (ftlPsiType != null) {
                PsiType type = ftlPsiType.getPsiType();
                if (commonSuperType == null) {
                    commonSuperType = boxIfNeeded(type);
                } else {
                    commonSuperType = GenericsUtil.getLeastUpperBound(commonSuperType, boxIfNeeded(type), getManager());
                    // With no common bound, the element type is unknown and the loop stops early.
                    if (commonSuperType == null) {
                        return new FtlCollectionType(null);
                    }
                }
            }
        }

        if (commonSuperType != null) {
            // A wrapper bound is unboxed again, so `[1, 2]` gives a collection of int rather than
            // Integer.
            PsiPrimitiveType unboxed = PsiPrimitiveType.getUnboxedType(commonSuperType);
            return new FtlCollectionType(new FtlPsiType(unboxed != null ? unboxed : commonSuperType));
        }

        // Empty literals, or literals with no Java-typed elements, get an unknown element type.
        return new FtlCollectionType(null);
    }

    @Nullable
    private PsiType boxIfNeeded(PsiType type) {
        if (type instanceof PsiPrimitiveType) {
            // The wrapper type is built in this element's context.
            return ((PsiPrimitiveType) type).getBoxedType(this);
        } else {
            return type;
        }
    }
}
