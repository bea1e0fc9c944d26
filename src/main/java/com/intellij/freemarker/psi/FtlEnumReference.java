/*
 * Reference from a string literal to a Java enum constant. The enum is inferred from the context:
 * the other operand of an == or != comparison, or the switch expression of the case directive
 * holding the literal. getExpectedType feeds getEnumClass, which both resolve and getVariants use.
 * The literal's value is matched against field names of that enum.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.directives.FtlDirectiveType;
import com.intellij.freemarker.psi.directives.FtlSwitchDirective;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiEnumConstant;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FtlEnumReference extends PsiReferenceBase<FtlStringLiteral> {

    public FtlEnumReference(final FtlStringLiteral literal) {
        super(literal);
    }

    @Nullable
    private FtlType getExpectedType() {
        // For x == "RED" with x typed as an enum, the parent is the binary expression and x
        // supplies the expected type.
        final PsiElement parent = myElement.getParent();

        if (parent instanceof FtlBinaryExpression) {
            final FtlBinaryExpression binary = (FtlBinaryExpression) parent;
            final FtlTokenType op = binary.getOperationSign();
            
            if (op == FtlElementTypes.EQ || op == FtlElementTypes.NEQ) {
                // Identity comparison with the left operand decides which side is the literal, so
                // the opposite side is always the one typed.
                final FtlExpression other = (myElement == binary.getLeftOperand()) ? binary.getRightOperand() : binary.getLeftOperand();
                if (other != null) {
                    return other.getType();
                }
            }
        }
        // A literal directly inside a case directive takes the type of the enclosing switch's
        // expression.
        if (FtlDirectiveType.isDirective(parent, "case")) {
            final PsiElement grandParent = parent.getParent();
            if (grandParent instanceof FtlSwitchDirective) {
                final FtlExpression swExp = ((FtlSwitchDirective) grandParent).getSwitchExpression();
                if (swExp != null) {
                    return swExp.getType();
                }
            }
        }
        return null;
    }

    @Nullable
    public PsiClass getEnumClass() {
        final PsiType expected = FtlPsiUtil.extractPsiType(getExpectedType());
        // Only a class type resolves to a class here; anything else, or a class that isn't an
        // enum, gives null.
        final PsiClass result = PsiUtil.resolveClassInClassTypeOnly(expected);

        return (result != null) && result.isEnum() ? result : null;
    }

    @Override
    @Nullable
    public PsiElement resolve() {
        final PsiClass enumClass = getEnumClass();
        
        if (enumClass != null) {
            // The literal's value is looked up as a field declared in the enum itself, without
            // searching supertypes, and a same-named field that isn't an enum constant does not
            // count.
            final PsiElement result = enumClass.findFieldByName(getValue(), false);
            return result instanceof PsiEnumConstant ? result : null;
        }
        return null;
    }

    @Override
    public PsiEnumConstant @NotNull [] getVariants() {
        final List<PsiEnumConstant> variants = new ArrayList<>();
        final PsiClass enumClass = getEnumClass();
        
        if (enumClass != null) {
            // Only enum constants are offered; other fields of the enum class are skipped.
            for (final PsiField field : enumClass.getFields()) {
                if (field instanceof PsiEnumConstant) {
                    variants.add((PsiEnumConstant) field);
                }
            }
        }
        
        return variants.toArray(new PsiEnumConstant[0]);
    }

}
