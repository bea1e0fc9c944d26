/*
 * Registry of the composite node types of the FreeMarker PSI tree, each created with a debug name
 * and mapped to its PSI class by createPsiElement. Most expression-like nodes use
 * FtlQualifierType, while structural nodes, and also binary expressions, use
 * FtlCompositeElementType. Number, boolean and default-value nodes define their PSI inline as
 * anonymous expressions with their own type rules. FORMAT_LITERAL, KEY_VALUE_PAIR and
 * ATTRIBUTE_NAME don't override createPsiElement and get whatever element their base type creates.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.directives.FtlMacro;
import com.intellij.freemarker.psi.directives.FtlParameterDeclaration;
import com.intellij.freemarker.psi.variables.FtlMacroLoopVariable;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.tree.IFileElementType;

import org.jetbrains.annotations.NonNls;

public interface FtlCompositeElementTypes {
    /**
     * The file-level node type, tied to FtlLanguage.SQUARE_INSTANCE.
     */
    IFileElementType FTL_SQUARE_FILE = new IFileElementType("FTL_FILE", FtlLanguage.SQUARE_INSTANCE);

    FtlCompositeElementType ROOT_TAG = new FtlCompositeElementType("FtlRootTag") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlXmlRootTag(node);
        }
    };

    FtlCompositeElementType INTERPOLATION = new FtlCompositeElementType("Interpolation") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlInterpolation(node);
        }
    };

    FtlCompositeElementType NUMBER_LITERAL = new FtlQualifierType("NumberLiteral") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlLiteralExpression(node) {
                @Override
                public FtlType getType() {
                    @NonNls String text = getText();
                    // The type comes from the literal text alone, so "42" is typed int while "3.5"
                    // and "1e3" are typed double.
                    return FtlPsiType.wrap(!text.contains(".") && !text.contains("e") ? PsiType.INT : PsiType.DOUBLE);
                }
            };
        }
    };

    FtlCompositeElementType BOOLEAN_LITERAL = new FtlQualifierType("BooleanLiteral") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlLiteralExpression(node) {
                @Override
                public Object getConstantValue() {
                    // Boolean.valueOf gives TRUE only for text equal to "true" ignoring case, and
                    // FALSE for anything else.
                    return Boolean.valueOf(getText());
                }

                @Override
                public FtlType getType() {
                    return FtlPsiType.wrap(PsiType.BOOLEAN);
                }
            };
        }
    };

    /**
     * Has no createPsiElement override, so the base type decides what element is built.
     */
    FtlCompositeElementType FORMAT_LITERAL = new FtlQualifierType("FormatLiteral");

    FtlCompositeElementType KEY_VALUE_PAIR = new FtlCompositeElementType("KeyValuePair");

    FtlCompositeElementType RANGE_EXPRESSION = new FtlQualifierType("RangeExpression") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlRangeExpression(node);
        }
    };


    FtlCompositeElementType UNARY_EXPRESSION = new FtlQualifierType("UnaryExpression") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlUnaryExpression(node);
        }
    };
    /**
     * Built on FtlCompositeElementType instead of FtlQualifierType, unlike the unary and literal
     * expression nodes around it.
     */
    FtlCompositeElementType BINARY_EXPRESSION = new FtlCompositeElementType("BinaryExpression") {
        @Override
        public FtlCompositeElement createPsiElement(ASTNode node) {
            return new FtlBinaryExpression(node);
        }
    };

    FtlCompositeElementType STRING_LITERAL = new FtlQualifierType("StringLiteral") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlStringLiteral(node);
        }
    };

    FtlCompositeElementType SEQUENCE_LITERAL = new FtlQualifierType("SequenceLiteral") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlSequenceLiteral(node);
        }
    };

    FtlCompositeElementType HASH_LITERAL = new FtlQualifierType("HashLiteral") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlHashLiteral(node);
        }
    };

    FtlCompositeElementType PARENTHESIZED_EXPRESSION = new FtlQualifierType("ParenthesizedExpression") {
        @Override
        public AbstractFtlExpression createPsiElement(ASTNode node) {
            return new FtlParenthesizedExpression(node);
        }
    };

    FtlCompositeElementType REFERENCE_EXPRESSION = new FtlQualifierType("ReferenceExpression") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlReferenceExpression(node);
        }
    };

    FtlCompositeElementType INDEX_EXPRESSION = new FtlQualifierType("IndexExpression") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlIndexExpression(node);
        }
    };

    FtlCompositeElementType BUILT_IN_EXPRESSION = new FtlQualifierType("BuiltInExpression") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlBuiltIn(node);
        }
    };

    /**
     * The debug name is spelled as given. The node's type is the type of its first child
     * expression, so the fallback part does not affect it.
     */
    FtlCompositeElementType DEFAULT_VALUE_EXPRESSION = new FtlQualifierType("DefautValueExpression") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new AbstractFtlExpression(node) {
                @Override
                public FtlType getType() {
                    return getExpressionType(0);
                }
            };
        }
    };

    FtlCompositeElementType EXISTS_EXPRESSION = new FtlQualifierType("ExistsExpression") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlExistsExpression(node);
        }
    };

    FtlCompositeElementType METHOD_CALL_EXPRESSION = new FtlQualifierType("MethodCallExpression") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlMethodCallExpression(node);
        }
    };

    /**
     * Shares FtlArgumentList with NAMED_PARAMETER_LIST below; only the boolean passed to the
     * constructor tells the two kinds apart.
     */
    FtlCompositeElementType ARGUMENT_LIST = new FtlCompositeElementType("ArgumentList") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlArgumentList(node, true);
        }
    };

    FtlCompositeElementType NAMED_PARAMETER_LIST = new FtlCompositeElementType("NamedParameterList") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlArgumentList(node, false);
        }
    };

    FtlCompositeElementType ATTRIBUTE_NAME = new FtlCompositeElementType("AttributeName");

    FtlCompositeElementType NAME_VALUE_PAIR = new FtlCompositeElementType("NameValuePair") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlNameValuePair(node);
        }
    };

    FtlCompositeElementType PARAMETER_DECLARATION = new FtlCompositeElementType("ParameterDeclaration") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlParameterDeclaration(node);
        }
    };

    FtlCompositeElementType ASSIGNMENT_NAMESPACE = new FtlCompositeElementType("AssignmentNamespace") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlAssignmentNamespace(node);
        }
    };

    /**
     * User-defined directive calls are represented by FtlMacro elements.
     */
    FtlCompositeElementType USER_DIRECTIVE = new FtlCompositeElementType("UserDirective") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlMacro(node);
        }
    };

    FtlCompositeElementType LOOP_VARIABLE = new FtlCompositeElementType("LoopVariable") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlMacroLoopVariable(node);
        }
    };
    FtlCompositeElementType LOCAL_LAMBDA = new FtlCompositeElementType("LocalLambda") {
        @Override
        public PsiElement createPsiElement(ASTNode node) {
            return new FtlLambda(node);
        }
    };
}
