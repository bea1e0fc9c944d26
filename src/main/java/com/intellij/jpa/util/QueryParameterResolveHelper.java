/*
 * Traces a query expression back to the literals it was built from and collects parameter maps
 * from the languages injected into them, through subclass hooks.
 * processPossibleQueryElementsByParameter starts at the enclosing call.
 * addParameterMapsByQueryVariable then takes the values that may flow into it and walks each with
 * a visitor, which follows variable references back through addParameterMapsByQueryReference. One
 * visitedElements collection is shared across the walk, so no element is processed twice and
 * cycles end. Subclasses customize the search through addParamMap, skipChainedMethodCall and
 * visitOurVariable.
 */
package com.intellij.jpa.util;

import com.intellij.codeInspection.dataFlow.DfaUtil;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.JavaRecursiveElementVisitor;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.PsiClassObjectAccessExpression;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiParenthesizedExpression;
import com.intellij.psi.PsiPolyadicExpression;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class QueryParameterResolveHelper<T, Context> {

    /**
     * Hook for subclasses: collects parameter maps from an injected query file.
     */
    protected boolean addParamMap(@NotNull PsiFile file, List<T> result, Context context) {
      return false;
    }

    /**
     * Only an injection host or an XmlTag can carry the injected query; any other element yields
     * false.
     */
    protected boolean addParamMapsByQueryElement(@NotNull PsiElement element, List<T> result, Context context) {
        PsiLanguageInjectionHost host;
        if (element instanceof PsiLanguageInjectionHost) {
            host = (PsiLanguageInjectionHost)element;
        }
        else if (element instanceof XmlTag) {
            XmlText[] texts = ((XmlTag)element).getValue().getTextElements();
            // Defaults to the first text element even if it is blank, so a tag holding only
            // whitespace still has a host; a tag with no text elements yields null and so false.
            XmlText injectionHost = texts.length > 0 ? texts[0] : null;
            // Prefer the last non-blank text element
            for (XmlText text : texts) {
                if (text.getText().trim().length() > 0) {
                    injectionHost = text;
                }
            }
            host = (PsiLanguageInjectionHost)injectionHost;
        } else {
            host = null;
        }
        if (host == null) return false;
        // A one-element array lets the callback record success; after the first injected file the
        // hook accepts, the rest are skipped.
        final boolean[] found = {false};
        InjectedLanguageManager.getInstance(host.getProject()).enumerate(host, (injectedPsi, places) -> {
            if (found[0]) return;
            if (addParamMap(injectedPsi, result, context)) {
                found[0] = true;
            }
        });
        return found[0];
    }

    private boolean addParameterMapsByQueryVariable(@NotNull PsiElement psiElement,
                                                    final List<T> mapList,
                                                    final Collection<PsiElement> visitedElements,
                                                    final Context context) {
        // Uses data-flow analysis to find the expressions that may initialize the value at this
        // point; when there are none, the search fails at once.
        final Collection<? extends PsiElement> queryElements = DfaUtil.getPossibleInitializationElements(psiElement);
        if (queryElements.isEmpty()) return false;

        final Ref<Boolean> rc = Ref.create(Boolean.FALSE);
        for (PsiElement queryElement : queryElements) {

            if (queryElement instanceof PsiMethodCallExpression) {
                // For a fluent chain such as q.setParameter("a", 1).setMaxResults(5), the search
                // starts from the innermost query object instead of the outer call.
                queryElement = skipChainedMethodCalls((PsiExpression)queryElement, context);
            }

            queryElement.accept(new JavaRecursiveElementVisitor() {
                // Each initializer gets its own visitor and stop flag. Success stops the walk of
                // that initializer only; later initializers in the loop are still visited and may
                // add more maps.
                boolean stop;

                @Override
                public void visitMethodCallExpression(PsiMethodCallExpression psiExpression) {
                    // add() returns false for an element already seen, which prevents repeat work
                    // and endless recursion through shared expressions.
                    if (!visitedElements.add(psiExpression)) return;

                    for (PsiExpression expression : psiExpression.getArgumentList().getExpressions()) {
                        // The first argument already visited ends the scan, so later arguments of
                        // that call are skipped too.
                        if (visitedElements.contains(expression)) break;
                        expression.accept(this);
                    }

                    PsiExpression qualifierExpression = psiExpression.getMethodExpression().getQualifierExpression();
                    if (qualifierExpression != null) qualifierExpression.accept(this);
                }

                @Override
                public void visitExpression(final PsiExpression expression) {
                    // Only the leftmost literal of a '+' concatenation or a parenthesized
                    // expression is tried, and other child expressions are not visited. For
                    // example, "select e from E e where " + cond uses just the first string.
                    PsiLiteralExpression firstLiteral = getFirstLiteral(expression);
                    if (firstLiteral != null) firstLiteral.accept(this);
                }

                @Override
                public void visitElement(@NotNull PsiElement element) {
                    if (stop) return;
                    super.visitElement(element);
                }

                @Override
                public void visitClassObjectAccessExpression(PsiClassObjectAccessExpression expression) {
                    if (stop) return;
                    if (!visitedElements.add(expression)) return;

                    // A class literal is passed to addParamMapsByQueryElement as a query source,
                    // just like a string literal.
                    if (addParamMapsByQueryElement(expression, mapList, context)) {
                        rc.set(true);
                        stop = true;
                    }
                }

                @Override
                public void visitLiteralExpression(PsiLiteralExpression expression) {
                    if (stop) return;
                    if (!visitedElements.add(expression)) return;

                    if (addParamMapsByQueryElement(expression, mapList, context)) {
                        rc.set(true);
                        stop = true;
                    }
                }

                @Override
                public void visitReferenceExpression(PsiReferenceExpression psiExpression) {
                    if (stop) return;

                    // A referenced variable is traced through its own initializers, using the same
                    // visitedElements, so each variable is explored at most once.
                    if (addParameterMapsByQueryReference(psiExpression, mapList, visitedElements, context)) {
                        rc.set(true);
                        stop = true;
                    }
                }
            });
        }
        return rc.get();
    }

    public boolean addParameterMapsByQueryReference(final PsiReferenceExpression expression,
                                                    final List<T> maps,
                                                    final Collection<PsiElement> visitedElements,
                                                    final Context context) {
        if (expression == null) return false;

        // doPreventingRecursion returns null when this expression is already being processed
        // higher up the stack; that null is treated as false below.
        final Boolean aBoolean = RecursionManager.doPreventingRecursion(expression, false, () -> {
            PsiElement resolveElement = expression.resolve();

            // Only variables are followed, and each only once, because add() fails for one already
            // recorded.
            if (resolveElement instanceof PsiVariable && visitedElements.add(resolveElement)) {
                // The reference expression, not the variable, is analyzed, so the possible values
                // are those that reach this point of use.
                boolean ourVariable = addParameterMapsByQueryVariable(expression, maps, visitedElements, context);
                if (ourVariable) {
                    // The visitOurVariable hook runs only for a variable that proved to carry a
                    // query.
                    visitOurVariable((PsiVariable)resolveElement, maps, context);
                }
                return ourVariable;
            }
            return false;
        });
        return aBoolean != null && aBoolean;
    }

    protected boolean processPossibleQueryElement(PsiElement element, List<T> result, final Collection<PsiElement> visitedElements, Context context) {
        // Anything that is not an expression, such as a null element, gives false without
        // searching.
        return element instanceof PsiExpression && addParameterMapsByQueryVariable(element, result, visitedElements, context);
    }

    public boolean processPossibleQueryElementsByParameter(PsiElement element, List<T> result, Context context) {
        final PsiMethodCallExpression callExpression = PsiTreeUtil.getParentOfType(element, PsiMethodCallExpression.class);
        if (callExpression != null) {
            // The starting element is marked visited up front, so the search never treats it as a
            // query source itself.
            return processPossibleQueryElement(callExpression, result, initialVisitedElements(element), context);
        }
        return false;
    }

    public static Collection<PsiElement> initialVisitedElements(PsiElement element) {
        final Set<PsiElement> result = new HashSet<>();
        result.add(element);
        return result;
    }

    @NotNull
    public PsiExpression skipChainedMethodCalls(@NotNull PsiExpression methodCallExpression, Context context) {
        PsiExpression expression = methodCallExpression;
        PsiType qualifierType;
        PsiType methodType = null;

        // Walks inward while each call returns a type assignable from its qualifier's type. For
        // example, in q.setParameter("a", 1).setMaxResults(5) both calls return Query on Query
        // qualifiers, so the walk ends at q.
        while (expression instanceof PsiMethodCallExpression) {
            // The reference return type is taken only from the outermost call that resolves and is
            // then kept for the whole chain.
            if (methodType == null) {
                final PsiMethod method = ((PsiMethodCallExpression)expression).resolveMethod();
                methodType = method == null ? null : method.getReturnType();
            }

            final PsiExpression qualifierExpression = ((PsiMethodCallExpression)expression).getMethodExpression().getQualifierExpression();
            qualifierType = qualifierExpression == null ? null : qualifierExpression.getType();

            if (methodType == null) {
                // When no method resolved, the qualifier's type becomes the reference type, so the
                // first assignability check passes.
                methodType = qualifierType;
            }
            // The walk stops at a call with no typed qualifier, or one whose qualifier type does
            // not fit the reference type.
            if (qualifierType == null || !methodType.isAssignableFrom(qualifierType)) break;
            if (!skipChainedMethodCall((PsiMethodCallExpression)expression, context)) break;

            expression = qualifierExpression;
        }
        return expression;
    }

    protected boolean skipChainedMethodCall(final PsiMethodCallExpression callExpression, Context context) {
        // By default every qualifying call in a chain may be skipped; subclasses can return false
        // to stop at a given call.
        return true;
    }

    protected void visitOurVariable(final PsiVariable psiVariable, List<T> maps, Context context) {
    }

    @Nullable
    public static PsiLiteralExpression getFirstLiteral(PsiExpression expression) {
        // Descends into the first operand of '+' chains and through parentheses, e.g. ("a" + b) +
        // c yields "a". Any other expression ends the loop and gives null unless it is itself a
        // literal.
        while (true) {
            if (expression instanceof PsiPolyadicExpression) {
                final PsiPolyadicExpression binaryExpression = (PsiPolyadicExpression)expression;
                if (binaryExpression.getOperationTokenType() == JavaTokenType.PLUS) {
                    expression = binaryExpression.getOperands()[0];
                    continue;
                }
            }
            else if (expression instanceof PsiParenthesizedExpression) {
                expression = ((PsiParenthesizedExpression)expression).getExpression();
                continue;
            }
            break;
        }
        return expression instanceof PsiLiteralExpression ? (PsiLiteralExpression) expression: null;
    }
}
