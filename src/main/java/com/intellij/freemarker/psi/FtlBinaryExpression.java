/*
 * Works out the static type of a two-operand FreeMarker expression from the types of its operands
 * and its operator token. The operands are child expressions 0 and 1, and the operator is the
 * child node whose type is in FtlElementTypes.OPERATIONS. getType branches on that token. Plus
 * yields a string, collection, hash or numerically balanced type. Minus, times and percent balance
 * numeric types, divide is always double, and comparisons and logical operators are boolean.
 * FtlEnumReference reads the operator and the opposite operand here to learn what an enum string
 * literal is compared with.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.FtlBuiltInDescriptor;
import com.intellij.freemarker.psi.directives.FtlListDirective;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.TypeConversionUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FtlBinaryExpression extends AbstractFtlExpression {
    public FtlBinaryExpression(ASTNode node) {
        super(node);
    }

    @Nullable
    public FtlExpression getLeftOperand() {
        return getExpression(0);
    }

    @Nullable
    public FtlExpression getRightOperand() {
        return getExpression(1);
    }

    @NotNull
    public FtlTokenType getOperationSign() {
        // The parser is expected to always place an operator child in a binary node; the assertion
        // message carries the expression text to help locate a malformed tree.
        ASTNode op = getNode().findChildByType(FtlElementTypes.OPERATIONS);
        assert op != null : getText();
        return (FtlTokenType) op.getElementType();
    }

    @Override
    public FtlType getType() {
        FtlExpression left = getLeftOperand();
        FtlExpression right = getRightOperand();
        // An incomplete expression such as "a +" has no right operand, so its type is unknown.
        if (left == null || right == null) {
            return null;
        }
        FtlTokenType sign = getOperationSign();
        if (sign == FtlElementTypes.PLUS) {
            FtlType rType = right.getType();
            PsiType rightPsiType;
            // A sequence on the right makes the whole sum that sequence type, whatever stands on
            // the left.
            if (FtlPsiUtil.asInstanceOf(rType, FtlCollectionType.class) != null) {
                return rType;
            }
            rightPsiType = getPsiType(rType);
            if (rightPsiType == null) {
                return null;
            }
            // A String, hash or collection on the right makes the sum that right type, so 1 + "a"
            // is typed String.
            if (rightPsiType.equalsToText("java.lang.String") || FtlBuiltInDescriptor.HashBuiltIn.isHash(rType) || FtlListDirective.isCollectionType(rType)) {
                return rType;
            }
            PsiType leftPsiType = getPsiType(left.getType());
            if (leftPsiType == null) {
                return null;
            }
            // Here the right side is some other Java type, so "a" + 1 is typed by the left String.
            if (leftPsiType.equalsToText("java.lang.String")) {
                return left.getType();
            }
            // Both sides are Java types, neither a String: unboxing and widening pick the common
            // type, so Integer + double is typed double.
            return FtlPsiType.wrap(TypeConversionUtil.unboxAndBalanceTypes(leftPsiType, rightPsiType));
        }
        else if (sign == FtlElementTypes.MINUS || sign == FtlElementTypes.ASTERISK || sign == FtlElementTypes.PERCENT) {
            PsiType rightType = getPsiType(right.getType());
            PsiType leftType = getPsiType(left.getType());
            // Typing goes on when at least one side has a Java type.
            if (leftType == null && rightType == null) {
                return null;
            }
            return FtlPsiType.wrap(TypeConversionUtil.unboxAndBalanceTypes(leftType, rightType));
        }
        else if (sign == FtlElementTypes.DIVIDE) {
            PsiType rightType = getPsiType(right.getType());
            PsiType leftType = getPsiType(left.getType());
            if (leftType == null && rightType == null) {
                return null;
            }
            // Division is typed double even for int operands, so 5 / 2 gets double, not int.
            return new FtlPsiType(PsiType.DOUBLE);
        }
        else if (sign == FtlElementTypes.EQ || sign == FtlElementTypes.NEQ || sign == FtlElementTypes.LT
                || sign == FtlElementTypes.GT || sign == FtlElementTypes.LTE || sign == FtlElementTypes.GTE
                || sign == FtlElementTypes.OR || sign == FtlElementTypes.AND) {
            return new FtlPsiType(PsiType.BOOLEAN);
        }
        else {
            // Reached only for an operator token that none of the branches above lists.
            throw new AssertionError(sign);
        }
    }

    @Nullable
    private static PsiType getPsiType(FtlType type) {
        return type instanceof FtlPsiType ? ((FtlPsiType) type).getPsiType() : null;
    }
}
