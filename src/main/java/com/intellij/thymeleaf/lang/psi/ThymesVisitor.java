/*
 * Dispatches each Thymeleaf expression PSI node type to its own visit method, then passes the same
 * node up a chain of more general visit methods, so a subclass can override the level it cares
 * about. Every public method first sends a null argument to $$$reportNull$$$0, which throws
 * IllegalArgumentException naming that method. Only after that check does it forward the node to
 * its parent category. Most categories lead through visitElExpression and
 * visitThymeleafPsiCompositeElement, while a few reference, identifier and variable types take
 * their own routes. Every chain ends in the platform's visitElement, and the class holds no
 * fields.
 */
package com.intellij.thymeleaf.lang.psi;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiVariable;

import org.jetbrains.annotations.NotNull;

/**
 * A subclass handles a node kind by overriding its method. The forwarding to the more general
 * handlers lives only in these base methods, so an override that should also trigger them must
 * call super.
 */
public class ThymesVisitor extends PsiElementVisitor {

    /**
     * For a conditional expression the full route is visitElExpression, then
     * visitThymeleafPsiCompositeElement, then visitElement, unless a subclass cuts it short.
     */
    public void visitConditionalExpression(@NotNull ThymesConditionalExpression o) {
        if (o == null) {
            // Index 0 maps to the name visitConditionalExpression in the helper; the call always
            // throws, so a null node never reaches the forward below.
            $$$reportNull$$$0(0);
        }
        // This compiles only because ThymesConditionalExpression is assignable to
        // ThymesElExpression. A subclass that overrides visitElExpression therefore also receives
        // conditional expressions, unless it overrides this method without calling super.
        visitElExpression(o);
    }

    /**
     * Default conditionals take the same visitElExpression route as ordinary conditionals. A
     * handler meant for both can sit in visitElExpression and test the type there.
     */
    public void visitDefaultConditionalExpression(@NotNull ThymesDefaultConditionalExpression o) {
        if (o == null) {
            $$$reportNull$$$0(1);
        }
        visitElExpression(o);
    }

    /**
     * The addition, condition and multiply binary forms each have their own method, but all three
     * meet in visitElExpression.
     */
    public void visitELBinaryAdditionExpression(@NotNull ThymesELBinaryAdditionExpression o) {
        if (o == null) {
            $$$reportNull$$$0(2);
        }
        visitElExpression(o);
    }

    public void visitELBinaryConditionExpression(@NotNull ThymesELBinaryConditionExpression o) {
        if (o == null) {
            $$$reportNull$$$0(3);
        }
        visitElExpression(o);
    }

    public void visitELBinaryMultiplyExpression(@NotNull ThymesELBinaryMultiplyExpression o) {
        if (o == null) {
            $$$reportNull$$$0(4);
        }
        visitElExpression(o);
    }

    /**
     * Method calls forward only to visitElExpression. Any separate handling of their parameter
     * list comes through visitParameterList, called for that node on its own.
     */
    public void visitELMethodCallExpression(@NotNull ThymesELMethodCallExpression o) {
        if (o == null) {
            $$$reportNull$$$0(5);
        }
        visitElExpression(o);
    }

    public void visitELMultiSelectExpression(@NotNull ThymesELMultiSelectExpression o) {
        if (o == null) {
            $$$reportNull$$$0(6);
        }
        visitElExpression(o);
    }

    /**
     * Referenced variables and EL variables go to visitElExpression, not visitPsiVariable. A
     * visitor overriding visitPsiVariable does not see them; it sees only template parameter
     * names.
     */
    public void visitELReferencedVariable(@NotNull ThymesELReferencedVariable o) {
        if (o == null) {
            $$$reportNull$$$0(7);
        }
        visitElExpression(o);
    }

    public void visitELSelectExpression(@NotNull ThymesELSelectExpression o) {
        if (o == null) {
            $$$reportNull$$$0(8);
        }
        visitElExpression(o);
    }

    public void visitELSliceExpression(@NotNull ThymesELSliceExpression o) {
        if (o == null) {
            $$$reportNull$$$0(9);
        }
        visitElExpression(o);
    }

    public void visitELUnaryExpression(@NotNull ThymesELUnaryExpression o) {
        if (o == null) {
            $$$reportNull$$$0(10);
        }
        visitElExpression(o);
    }

    /**
     * Same route as visitELReferencedVariable: visitElExpression, then the composite method, then
     * visitElement.
     */
    public void visitELVariable(@NotNull ThymesELVariable o) {
        if (o == null) {
            $$$reportNull$$$0(11);
        }
        visitElExpression(o);
    }

    /**
     * Hub of the widest chain: 39 of the typed methods in this class forward here. Overriding it
     * catches all of those node kinds at once, and it in turn passes every node on to
     * visitThymeleafPsiCompositeElement.
     */
    public void visitElExpression(@NotNull ThymesElExpression o) {
        if (o == null) {
            $$$reportNull$$$0(12);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    /**
     * Static member selects count as expressions and route through visitElExpression.
     */
    public void visitElStaticMemberSelectExpression(@NotNull ThymesElStaticMemberSelectExpression o) {
        if (o == null) {
            $$$reportNull$$$0(13);
        }
        visitElExpression(o);
    }

    /**
     * Unlike visitElStaticMemberSelectExpression, static selections skip visitElExpression and go
     * straight to the composite method. A visitElExpression override never sees them.
     */
    public void visitElStaticSelection(@NotNull ThymesElStaticSelection o) {
        if (o == null) {
            $$$reportNull$$$0(14);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    /**
     * HTML number symbols bypass visitElExpression as well, so an expression-only visitor ignores
     * them.
     */
    public void visitHtmlNumberSymbol(@NotNull ThymesHtmlNumberSymbol o) {
        if (o == null) {
            $$$reportNull$$$0(15);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    public void visitLiteralExpression(@NotNull ThymesLiteralExpression o) {
        if (o == null) {
            $$$reportNull$$$0(16);
        }
        visitElExpression(o);
    }

    /**
     * The message form of a literal substitution routes through visitElExpression.
     */
    public void visitLiteralSubstitutionMessageExpression(@NotNull ThymesLiteralSubstitutionMessageExpression o) {
        if (o == null) {
            $$$reportNull$$$0(17);
        }
        visitElExpression(o);
    }

    /**
     * The substitutions node itself goes straight to the composite method.
     */
    public void visitLiteralSubstitutions(@NotNull ThymesLiteralSubstitutions o) {
        if (o == null) {
            $$$reportNull$$$0(18);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    /**
     * Local variable init expressions are expressions here. Their variable names arrive separately
     * through visitLocalVariableName, which takes the identifier route instead.
     */
    public void visitLocalVariablesInitExpression(@NotNull ThymesLocalVariablesInitExpression o) {
        if (o == null) {
            $$$reportNull$$$0(19);
        }
        visitElExpression(o);
    }

    /**
     * Message arguments and property keys reach only the composite level. The enclosing message
     * expressions go through visitElExpression.
     */
    public void visitMessageArgument(@NotNull ThymesMessageArgument o) {
        if (o == null) {
            $$$reportNull$$$0(20);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    public void visitMessagePreprocessingExpression(@NotNull ThymesMessagePreprocessingExpression o) {
        if (o == null) {
            $$$reportNull$$$0(21);
        }
        visitElExpression(o);
    }

    public void visitMessagePropertyKey(@NotNull ThymesMessagePropertyKey o) {
        if (o == null) {
            $$$reportNull$$$0(22);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    /**
     * Messages, OGNL and selection expressions, plus each of their preprocessing variants, all
     * forward to visitElExpression, so preprocessing needs no separate category handler.
     */
    public void visitMessagesExpression(@NotNull ThymesMessagesExpression o) {
        if (o == null) {
            $$$reportNull$$$0(23);
        }
        visitElExpression(o);
    }

    public void visitOgnlExpression(@NotNull ThymesOgnlExpression o) {
        if (o == null) {
            $$$reportNull$$$0(24);
        }
        visitElExpression(o);
    }

    public void visitOgnlPreprocessingExpression(@NotNull ThymesOgnlPreprocessingExpression o) {
        if (o == null) {
            $$$reportNull$$$0(25);
        }
        visitElExpression(o);
    }

    public void visitOgnlTernaryExpression(@NotNull ThymesOgnlTernaryExpression o) {
        if (o == null) {
            $$$reportNull$$$0(26);
        }
        visitElExpression(o);
    }

    /**
     * Parameter lists forward directly to the composite method, so they are not counted as
     * expressions.
     */
    public void visitParameterList(@NotNull ThymesParameterList o) {
        if (o == null) {
            $$$reportNull$$$0(27);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    /**
     * Parenthesized expressions are expressions and take the visitElExpression route.
     */
    public void visitParenthesizedExpression(@NotNull ThymesParenthesizedExpression o) {
        if (o == null) {
            $$$reportNull$$$0(28);
        }
        visitElExpression(o);
    }

    /**
     * Path template selectors stop at the composite level, as do the jQuery and XPath selector,
     * condition and node methods further down.
     */
    public void visitPathTemplateSelector(@NotNull ThymesPathTemplateSelector o) {
        if (o == null) {
            $$$reportNull$$$0(29);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    public void visitSelectionsExpression(@NotNull ThymesSelectionsExpression o) {
        if (o == null) {
            $$$reportNull$$$0(30);
        }
        visitElExpression(o);
    }

    public void visitSelectionsPreprocessingExpression(@NotNull ThymesSelectionsPreprocessingExpression o) {
        if (o == null) {
            $$$reportNull$$$0(31);
        }
        visitElExpression(o);
    }

    /**
     * A server-related URL is composite-only, while the enclosing URL expression in
     * visitUrlExpression goes through visitElExpression.
     */
    public void visitServerRelatedUrl(@NotNull ThymesServerRelatedUrl o) {
        if (o == null) {
            $$$reportNull$$$0(32);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    public void visitSpringElTypesExpression(@NotNull ThymesSpringElTypesExpression o) {
        if (o == null) {
            $$$reportNull$$$0(33);
        }
        visitElExpression(o);
    }

    /**
     * Spring Security simple conditions skip visitElExpression and go straight to the composite
     * method.
     */
    public void visitSpringSecuritySimpleCondition(@NotNull ThymesSpringSecuritySimpleCondition o) {
        if (o == null) {
            $$$reportNull$$$0(34);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    /**
     * Template fragments bypass both visitElExpression and visitThymeleafPsiCompositeElement,
     * going through visitThymeleafFragmentReference instead. Overriding the composite method
     * therefore misses them.
     */
    public void visitTemplateFragment(@NotNull ThymesTemplateFragment o) {
        if (o == null) {
            $$$reportNull$$$0(35);
        }
        visitThymeleafFragmentReference(o);
    }

    /**
     * Fragment expressions, unlike the fragments they contain, go through visitElExpression.
     */
    public void visitTemplateFragmentExpression(@NotNull ThymesTemplateFragmentExpression o) {
        if (o == null) {
            $$$reportNull$$$0(36);
        }
        visitElExpression(o);
    }

    /**
     * Fragment names take their own reference route, visitThymeleafTemplateFragmentReference, and
     * never reach the composite method.
     */
    public void visitTemplateFragmentName(@NotNull ThymesTemplateFragmentName o) {
        if (o == null) {
            $$$reportNull$$$0(37);
        }
        visitThymeleafTemplateFragmentReference(o);
    }

    /**
     * Fragment parameter names are composite-only. They are not routed like template parameter
     * names, which reach visitPsiVariable.
     */
    public void visitTemplateFragmentParamName(@NotNull ThymesTemplateFragmentParamName o) {
        if (o == null) {
            $$$reportNull$$$0(38);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    public void visitTemplateFragmentRootExpression(@NotNull ThymesTemplateFragmentRootExpression o) {
        if (o == null) {
            $$$reportNull$$$0(39);
        }
        visitElExpression(o);
    }

    public void visitTemplateJQuerySelector(@NotNull ThymesTemplateJQuerySelector o) {
        if (o == null) {
            $$$reportNull$$$0(40);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    public void visitTemplateJQueryShortSelector(@NotNull ThymesTemplateJQueryShortSelector o) {
        if (o == null) {
            $$$reportNull$$$0(41);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    public void visitTemplateMethodExpression(@NotNull ThymesTemplateMethodExpression o) {
        if (o == null) {
            $$$reportNull$$$0(42);
        }
        visitElExpression(o);
    }

    /**
     * Template names route only through visitThymeleafTemplateNameReference and then visitElement.
     */
    public void visitTemplateName(@NotNull ThymesTemplateName o) {
        if (o == null) {
            $$$reportNull$$$0(43);
        }
        visitThymeleafTemplateNameReference(o);
    }

    public void visitTemplateNameSelectorExpression(@NotNull ThymesTemplateNameSelectorExpression o) {
        if (o == null) {
            $$$reportNull$$$0(44);
        }
        visitElExpression(o);
    }

    /**
     * The single method here that reaches visitPsiVariable, so ThymesTemplateParamName must be
     * assignable to PsiVariable. It never reaches the composite method.
     */
    public void visitTemplateParamName(@NotNull ThymesTemplateParamName o) {
        if (o == null) {
            $$$reportNull$$$0(45);
        }
        visitPsiVariable(o);
    }

    public void visitTemplateSelectionExpression(@NotNull ThymesTemplateSelectionExpression o) {
        if (o == null) {
            $$$reportNull$$$0(46);
        }
        visitElExpression(o);
    }

    public void visitTemplateSelectorExpression(@NotNull ThymesTemplateSelectorExpression o) {
        if (o == null) {
            $$$reportNull$$$0(47);
        }
        visitElExpression(o);
    }

    public void visitTemplateXPathCondition(@NotNull ThymesTemplateXPathCondition o) {
        if (o == null) {
            $$$reportNull$$$0(48);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    public void visitTemplateXPathNode(@NotNull ThymesTemplateXPathNode o) {
        if (o == null) {
            $$$reportNull$$$0(49);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    public void visitTemplateXPathSelector(@NotNull ThymesTemplateXPathSelector o) {
        if (o == null) {
            $$$reportNull$$$0(50);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    /**
     * Text identifiers go through visitThymeleafReference, so a composite-level or
     * expression-level visitor never receives them.
     */
    public void visitTextIdentifier(@NotNull ThymesTextIdentifier o) {
        if (o == null) {
            $$$reportNull$$$0(51);
        }
        visitThymeleafReference(o);
    }

    /**
     * URL expressions are expressions; their path, path identifier, name identifier and parameters
     * parts below are composite-only.
     */
    public void visitUrlExpression(@NotNull ThymesUrlExpression o) {
        if (o == null) {
            $$$reportNull$$$0(52);
        }
        visitElExpression(o);
    }

    public void visitUrlExpressionPath(@NotNull ThymesUrlExpressionPath o) {
        if (o == null) {
            $$$reportNull$$$0(53);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    public void visitUrlExpressionPathIdentifier(@NotNull ThymesUrlExpressionPathIdentifier o) {
        if (o == null) {
            $$$reportNull$$$0(54);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    public void visitUrlNameIdentifier(@NotNull ThymesUrlNameIdentifier o) {
        if (o == null) {
            $$$reportNull$$$0(55);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    public void visitUrlParameters(@NotNull ThymesUrlParameters o) {
        if (o == null) {
            $$$reportNull$$$0(56);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    /**
     * Parenthesized parts inside a URL path and URL template variables count as expressions, even
     * though the other URL parts do not.
     */
    public void visitUrlPathParenthesizedExpression(@NotNull ThymesUrlPathParenthesizedExpression o) {
        if (o == null) {
            $$$reportNull$$$0(57);
        }
        visitElExpression(o);
    }

    public void visitUrlTemplateVariable(@NotNull ThymesUrlTemplateVariable o) {
        if (o == null) {
            $$$reportNull$$$0(58);
        }
        visitElExpression(o);
    }

    public void visitVariableInitExpression(@NotNull ThymesVariableInitExpression o) {
        if (o == null) {
            $$$reportNull$$$0(59);
        }
        visitElExpression(o);
    }

    /**
     * Iterable, iterate, iterated and status variables all take the visitElExpression route, while
     * the grouping node in visitIterateVariables does not.
     */
    public void visitIterableVariable(@NotNull ThymesIterableVariable o) {
        if (o == null) {
            $$$reportNull$$$0(60);
        }
        visitElExpression(o);
    }

    public void visitIterateExpression(@NotNull ThymesIterateExpression o) {
        if (o == null) {
            $$$reportNull$$$0(61);
        }
        visitElExpression(o);
    }

    /**
     * The iterate-variables group and variable initializers stop at the composite level.
     */
    public void visitIterateVariables(@NotNull ThymesIterateVariables o) {
        if (o == null) {
            $$$reportNull$$$0(62);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    public void visitIteratedExpression(@NotNull ThymesIteratedExpression o) {
        if (o == null) {
            $$$reportNull$$$0(63);
        }
        visitElExpression(o);
    }

    /**
     * Local variable names go through visitPsiIdentifier and then visitElement, skipping both
     * visitElExpression and the composite method.
     */
    public void visitLocalVariableName(@NotNull ThymesLocalVariableName o) {
        if (o == null) {
            $$$reportNull$$$0(64);
        }
        visitPsiIdentifier(o);
    }

    public void visitStatusVariable(@NotNull ThymesStatusVariable o) {
        if (o == null) {
            $$$reportNull$$$0(65);
        }
        visitElExpression(o);
    }

    public void visitVariableInitializer(@NotNull ThymesVariableInitializer o) {
        if (o == null) {
            $$$reportNull$$$0(66);
        }
        visitThymeleafPsiCompositeElement(o);
    }

    /**
     * Category method with exactly one caller in this class, visitLocalVariableName. It passes the
     * node straight to the platform's visitElement.
     */
    public void visitPsiIdentifier(@NotNull PsiIdentifier o) {
        if (o == null) {
            $$$reportNull$$$0(67);
        }
        visitElement(o);
    }

    /**
     * Reached from this class only by visitTemplateParamName; the EL variable methods do not
     * forward here.
     */
    public void visitPsiVariable(@NotNull PsiVariable o) {
        if (o == null) {
            $$$reportNull$$$0(68);
        }
        visitElement(o);
    }

    /**
     * Reached only from visitTemplateFragment. The three reference category methods below likewise
     * each serve a single typed method.
     */
    public void visitThymeleafFragmentReference(@NotNull ThymeleafFragmentReference o) {
        if (o == null) {
            $$$reportNull$$$0(69);
        }
        visitElement(o);
    }

    public void visitThymeleafReference(@NotNull ThymeleafReference o) {
        if (o == null) {
            $$$reportNull$$$0(70);
        }
        visitElement(o);
    }

    public void visitThymeleafTemplateFragmentReference(@NotNull ThymeleafTemplateFragmentReference o) {
        if (o == null) {
            $$$reportNull$$$0(71);
        }
        visitElement(o);
    }

    public void visitThymeleafTemplateNameReference(@NotNull ThymeleafTemplateNameReference o) {
        if (o == null) {
            $$$reportNull$$$0(72);
        }
        visitElement(o);
    }

    /**
     * Reached, directly or through visitElExpression, by 62 of the 74 public methods. The ones
     * that never arrive here are the fragment, fragment name, template name, template parameter
     * name, text identifier and local variable name methods, plus the six other category methods.
     */
    public void visitThymeleafPsiCompositeElement(@NotNull ThymeleafPsiCompositeElement o) {
        if (o == null) {
            $$$reportNull$$$0(73);
        }
        visitElement(o);
    }

    /**
     * Turns the index passed by a public method into that method's name and always throws, so it
     * never returns normally. Each index from 0 to 73 matches the order in which the methods
     * appear in the class.
     */
    private static void $$$reportNull$$$0(int n) {
        String method;
        // Case 0 shares its branch with default, so an index outside 0 to 73 would report
        // visitConditionalExpression. For example, index 73 yields
        // visitThymeleafPsiCompositeElement.
        switch (n) {
        case 0:
        default:
            method = "visitConditionalExpression";
            break;
        case 1:
            method = "visitDefaultConditionalExpression";
            break;
        case 2:
            method = "visitELBinaryAdditionExpression";
            break;
        case 3:
            method = "visitELBinaryConditionExpression";
            break;
        case 4:
            method = "visitELBinaryMultiplyExpression";
            break;
        case 5:
            method = "visitELMethodCallExpression";
            break;
        case 6:
            method = "visitELMultiSelectExpression";
            break;
        case 7:
            method = "visitELReferencedVariable";
            break;
        case 8:
            method = "visitELSelectExpression";
            break;
        case 9:
            method = "visitELSliceExpression";
            break;
        case 10:
            method = "visitELUnaryExpression";
            break;
        case 11:
            method = "visitELVariable";
            break;
        case 12:
            method = "visitElExpression";
            break;
        case 13:
            method = "visitElStaticMemberSelectExpression";
            break;
        case 14:
            method = "visitElStaticSelection";
            break;
        case 15:
            method = "visitHtmlNumberSymbol";
            break;
        case 16:
            method = "visitLiteralExpression";
            break;
        case 17:
            method = "visitLiteralSubstitutionMessageExpression";
            break;
        case 18:
            method = "visitLiteralSubstitutions";
            break;
        case 19:
            method = "visitLocalVariablesInitExpression";
            break;
        case 20:
            method = "visitMessageArgument";
            break;
        case 21:
            method = "visitMessagePreprocessingExpression";
            break;
        case 22:
            method = "visitMessagePropertyKey";
            break;
        case 23:
            method = "visitMessagesExpression";
            break;
        case 24:
            method = "visitOgnlExpression";
            break;
        case 25:
            method = "visitOgnlPreprocessingExpression";
            break;
        case 26:
            method = "visitOgnlTernaryExpression";
            break;
        case 27:
            method = "visitParameterList";
            break;
        case 28:
            method = "visitParenthesizedExpression";
            break;
        case 29:
            method = "visitPathTemplateSelector";
            break;
        case 30:
            method = "visitSelectionsExpression";
            break;
        case 31:
            method = "visitSelectionsPreprocessingExpression";
            break;
        case 32:
            method = "visitServerRelatedUrl";
            break;
        case 33:
            method = "visitSpringElTypesExpression";
            break;
        case 34:
            method = "visitSpringSecuritySimpleCondition";
            break;
        case 35:
            method = "visitTemplateFragment";
            break;
        case 36:
            method = "visitTemplateFragmentExpression";
            break;
        case 37:
            method = "visitTemplateFragmentName";
            break;
        case 38:
            method = "visitTemplateFragmentParamName";
            break;
        case 39:
            method = "visitTemplateFragmentRootExpression";
            break;
        case 40:
            method = "visitTemplateJQuerySelector";
            break;
        case 41:
            method = "visitTemplateJQueryShortSelector";
            break;
        case 42:
            method = "visitTemplateMethodExpression";
            break;
        case 43:
            method = "visitTemplateName";
            break;
        case 44:
            method = "visitTemplateNameSelectorExpression";
            break;
        case 45:
            method = "visitTemplateParamName";
            break;
        case 46:
            method = "visitTemplateSelectionExpression";
            break;
        case 47:
            method = "visitTemplateSelectorExpression";
            break;
        case 48:
            method = "visitTemplateXPathCondition";
            break;
        case 49:
            method = "visitTemplateXPathNode";
            break;
        case 50:
            method = "visitTemplateXPathSelector";
            break;
        case 51:
            method = "visitTextIdentifier";
            break;
        case 52:
            method = "visitUrlExpression";
            break;
        case 53:
            method = "visitUrlExpressionPath";
            break;
        case 54:
            method = "visitUrlExpressionPathIdentifier";
            break;
        case 55:
            method = "visitUrlNameIdentifier";
            break;
        case 56:
            method = "visitUrlParameters";
            break;
        case 57:
            method = "visitUrlPathParenthesizedExpression";
            break;
        case 58:
            method = "visitUrlTemplateVariable";
            break;
        case 59:
            method = "visitVariableInitExpression";
            break;
        case 60:
            method = "visitIterableVariable";
            break;
        case 61:
            method = "visitIterateExpression";
            break;
        case 62:
            method = "visitIterateVariables";
            break;
        case 63:
            method = "visitIteratedExpression";
            break;
        case 64:
            method = "visitLocalVariableName";
            break;
        case 65:
            method = "visitStatusVariable";
            break;
        case 66:
            method = "visitVariableInitializer";
            break;
        case 67:
            method = "visitPsiIdentifier";
            break;
        case 68:
            method = "visitPsiVariable";
            break;
        case 69:
            method = "visitThymeleafFragmentReference";
            break;
        case 70:
            method = "visitThymeleafReference";
            break;
        case 71:
            method = "visitThymeleafTemplateFragmentReference";
            break;
        case 72:
            method = "visitThymeleafTemplateNameReference";
            break;
        case 73:
            method = "visitThymeleafPsiCompositeElement";
        }
        // For index 0 the message reads: Argument for @NotNull parameter 'o' of
        // com/intellij/thymeleaf/lang/psi/ThymesVisitor.visitConditionalExpression must not be
        // null. The class name uses slashes, not dots.
        String fmt = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", new Object[]{"o", "com/intellij/thymeleaf/lang/psi/ThymesVisitor", method});
        // Throwing here makes every public method fail fast on null before any forwarding, so no
        // subclass override is ever called with a null node.
        throw new IllegalArgumentException(fmt);
    }
}
