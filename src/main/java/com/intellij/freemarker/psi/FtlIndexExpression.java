/*
 * Infers the FreeMarker type of an index expression `a[b]`, where child expression 0 is the
 * indexed qualifier and child expression 1 is the index. getType tries the cases in order. A range
 * index keeps the qualifier's type. An int index gives the qualifier's element type. A non-int
 * index that fits a Map's key type gives the map's value type. Otherwise it falls back to the
 * qualified reference found among the index expression's references. Callable candidates come from
 * that same reference.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.directives.FtlListDirective;
import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiUtil;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class FtlIndexExpression extends AbstractFtlExpression implements FtlReferenceQualifier {
    public FtlIndexExpression(ASTNode node) {
        super(node);
    }

    @Nullable
    public FtlQualifiedReference getQualifiedReference() {
        // The reference is looked up on the index child (expression 1), not on the qualifier; the
        // first reference that is an FtlQualifiedReference wins, and null is returned when there
        // is none.
        FtlExpression expression = getExpression(1);
        if (expression == null) return null;
        for (PsiReference reference : expression.getReferences()) {
            if (reference instanceof FtlQualifiedReference) {
                return (FtlQualifiedReference) reference;
            }
        }
        return null;
    }

    public FtlType getType() {
        FtlType qualifierType = getExpressionType(0);
        if (qualifierType == null) return null;

        FtlExpression expression = getExpression(1);
        // A range such as `seq[1..3]` slices the qualifier, so the result has the qualifier's own
        // type rather than its element type.
        if (expression instanceof FtlRangeExpression) {
            return qualifierType;
        }

        FtlType indexType = getExpressionType(1);
        if (indexType == null) return null;

        PsiType indexPsiType = FtlPsiUtil.extractPsiType(indexType);
        if (indexPsiType != null) {
            // Any index whose Java type is assignable to int, such as int, short or byte, is
            // treated as positional access.
            if (PsiType.INT.isAssignableFrom(indexPsiType)) {
                return FtlListDirective.getComponentType(qualifierType);
            } else {
                PsiType qualifierPsiType = FtlPsiUtil.extractPsiType(qualifierType);
                if (qualifierPsiType != null) {
                    // Type argument 0 of Map is the key type. For example, a Map<String, Foo>
                    // qualifier with a String index gives keyType String, which accepts the index,
                    // so argument 1 (Foo) is wrapped and returned. keyType is null when the
                    // qualifier yields no Map key argument.
                    PsiType keyType = PsiUtil.substituteTypeParameter(qualifierPsiType, Map.class.getName(), 0, false);
                    if (keyType != null && keyType.isAssignableFrom(indexPsiType)) {
                        return FtlPsiType.wrap(PsiUtil.substituteTypeParameter(qualifierPsiType, Map.class.getName(), 1, false));
                    } else if (keyType != null) {
                        // the index does not fit the map's key type
                        return null;
                    }
                }
            }
        }

        // Reached only when the index has no Java type, or the qualifier has none or is not a Map.
        FtlQualifiedReference reference = getQualifiedReference();
        return reference == null ? null : reference.getType();
    }

    @Override
    @Nullable
    public Object getConstantValue() {
        // An index result is never reported as a constant value.
        return null;
    }

    public FtlCallableType[] getCallableCandidates() {
        FtlQualifiedReference reference = getQualifiedReference();
        return reference == null ? null : reference.getCallableCandidates();
    }

    public FtlReferenceQualifier getReferenceQualifier() {
        // The qualifier is the first child element implementing FtlReferenceQualifier, or null if
        // there is none.
        return findChildByClass(FtlReferenceQualifier.class);
    }
}
