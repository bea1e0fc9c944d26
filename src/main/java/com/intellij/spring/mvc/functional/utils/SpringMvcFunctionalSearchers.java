/*
 * Finds where Spring functional routing is defined in a project. For a module, it resolves library
 * methods such as nest, andNest, route, method and path on the servlet or reactive
 * RouterFunctions, RouterFunction, RouterFunctions.Builder and RequestPredicates classes. It then
 * collects the UAST call expressions that invoke those methods inside a search scope. Callers
 * choose the servlet or reactive variant with a boolean or with
 * FunctionalMvcProcessingContext.reactive, resolve the target methods, and pass them to
 * findMethodCalls or findMethodsCalls. getExtendedDefinitionScope widens where route definitions
 * are looked for by following a method's return statements.
 */
package com.intellij.spring.mvc.functional.utils;

import com.intellij.model.search.SearchContext;
import com.intellij.model.search.SearchService;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.MethodReferencesSearch;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UBlockExpression;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UField;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UReferenceExpression;
import org.jetbrains.uast.UResolvableKt;
import org.jetbrains.uast.UReturnExpression;
import org.jetbrains.uast.UastContextKt;

/**
 * Stateless holder of static helpers. The only state is the per-module cached method lookups kept
 * by CachedValuesManager.
 */
public final class SpringMvcFunctionalSearchers {
    /**
     * Names of the library methods being searched for. METHOD_METHOD_NAME and PATH_METHOD_NAME are
     * private because they are used only by the RequestPredicates lookups in this class.
     */
    public static final String NEST_METHOD_NAME = "nest";
    public static final String AND_NEST_METHOD_NAME = "andNest";
    public static final String ROUTE_METHOD_NAME = "route";
    public static final String AND_ROUTE_METHOD_NAME = "andRoute";
    private static final String METHOD_METHOD_NAME = "method";
    private static final String PATH_METHOD_NAME = "path";
    public static final String ADD_METHOD_NAME = "add";

    /**
     * Merges the calls found for each method into one set, so a call reached through two overloads
     * appears once. An empty array gives an empty set, and a null scope gives an empty set through
     * findMethodCalls.
     */
    @NotNull
    public static Set<UCallExpression> findMethodsCalls(PsiMethod[] methods, @Nullable SearchScope scope) {
        var result = new HashSet<UCallExpression>();
        for (PsiMethod method : methods) {
            result.addAll(findMethodCalls(method, scope));
        }
        return result;
    }

    @NotNull
    public static Set<UCallExpression> findMethodCalls(@Nullable PsiMethod method, @Nullable SearchScope searchScope) {
        // The library lookups return null when a class or method cannot be resolved, so a missing
        // target or scope yields no calls instead of an error.
        if (method == null || searchScope == null) return Collections.emptySet();

        // Runs a non-strict signature reference search, then maps each reference to its nearest
        // enclosing UAST call. References that are not inside a call are dropped by the nonNull
        // filter.
        Set<UCallExpression> set = MethodReferencesSearch.search(method, searchScope, false).findAll().stream()
                .map(reference -> UastContextKt.getUastParentOfType(reference.getElement(), UCallExpression.class))
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        return set;
    }

    /**
     * Gives the same kind of result as findMethodCalls, but runs a text word search on the method
     * name restricted to code, then confirms each hit by resolving it. Every returned call
     * therefore really targets the given method.
     */
    @NotNull
    public static Collection<? extends UCallExpression> findMethodCallsWithSearchService(@Nullable PsiMethod method, @Nullable SearchScope searchScope) {
        if (method == null || searchScope == null) return Collections.emptySet();

        var results = SearchService.getInstance()
                .searchWord(method.getProject(), method.getName())
                .inContexts(SearchContext.IN_CODE)
                .inScope(searchScope)
                .buildQuery(occurrence -> {
                    // only occurrences that start exactly at the leaf element are considered
                    if (occurrence.getOffsetInStart() != 0) {
                        return Collections.emptySet();
                    }
                    // The enclosing call may be an outer call when the name appears only as an
                    // argument, for example nest(path(...), ...) when searching for path. The
                    // resolve check below filters such hits out.
                    var uParentCall = UastContextKt.getUastParentOfType(occurrence.getStart(), UCallExpression.class);
                    // The name match alone is not enough: a same-named method of another class or
                    // another overload resolves elsewhere and is skipped.
                    if (uParentCall == null || !method.equals(uParentCall.resolve())) return Collections.emptySet();
                    return Collections.singleton(uParentCall);
                }).findAll();
        return results;
    }

    /**
     * Finds the first RequestPredicates.path(...) call inside expr and returns its first argument.
     * For expr built as accept(JSON).and(path("/api")), it returns the "/api" argument expression.
     * It returns null when the library method, the source PSI, the call or the argument is absent.
     */
    @Nullable
    public static UExpression findPathExpression(@NotNull UExpression expr, @NotNull Module module, boolean isReactive) {
        // The servlet and reactive path methods live in different RequestPredicates classes, so
        // the flag must match how the routes were written.
        var method = isReactive ?
                findReactiveRequestPredicatesPathMethod(module) :
                findRequestPredicatesPathMethod(module);

        if (method == null) return null;
        var sourcePsi = expr.getSourcePsi();
        // UAST elements without a source PSI cannot be used as a LocalSearchScope, so there is
        // nothing to search.
        if (sourcePsi == null) return null;
        // Only the first reference found is used. When expr contains several path(...) calls, the
        // one returned depends on search order.
        var psiReference = MethodReferencesSearch.search(method, new LocalSearchScope(sourcePsi), true).findFirst();

        if (psiReference != null) {
            UCallExpression uCall = UastContextKt.getUastParentOfType(psiReference.getElement(), UCallExpression.class);
            if (uCall != null) {
                // Parameter 0 of path is the pattern. The result can still be null if the call is
                // missing that argument.
                return uCall.getArgumentForParameter(0);
            }
        }
        return null;
    }

    /**
     * Picks the servlet or reactive RequestPredicates class by its fully qualified name. A null
     * module short-circuits to null without a lookup.
     */
    public static PsiClass findRequestPredicatesClass(@Nullable Module module, boolean reactive) {
        if (module == null) return null;
        return reactive ?
                SpringCommonUtils.findLibraryClass(module, "org.springframework.web.reactive.function.server.RequestPredicates") :
                SpringCommonUtils.findLibraryClass(module, "org.springframework.web.servlet.function.RequestPredicates");
    }

    /**
     * Variant for callers that already know the fully qualified class name to resolve.
     */
    public static PsiClass findRequestPredicatesClass(@Nullable Module module, @NotNull String requestPredicatesClass) {
        return module == null ? null : SpringCommonUtils.findLibraryClass(module, requestPredicatesClass);
    }

    /**
     * Builder is a nested class, so it is looked up by its dotted qualified name, not a binary
     * name with '$'.
     */
    public static PsiClass findRouterFunctionsBuilderClass(@Nullable Module module, boolean reactive) {
        if (module == null) return null;
        return reactive ?
                SpringCommonUtils.findLibraryClass(module, "org.springframework.web.reactive.function.server.RouterFunctions.Builder") :
                SpringCommonUtils.findLibraryClass(module, "org.springframework.web.servlet.function.RouterFunctions.Builder");
    }

    /**
     * Returns the first method with that name, searching superclasses as well (checkBases true).
     * When the name is overloaded, the other overloads are ignored, so only calls to that first
     * one are found later.
     */
    public static @Nullable PsiMethod findMethod(@NotNull String methodName, @Nullable PsiClass aClass) {
        if (aClass == null) return null;
        for (PsiMethod method : aClass.findMethodsByName(methodName, true)) {
            if (method != null) return method;
        }
        return null;
    }

    /**
     * Returns every overload declared directly in the class (checkBases false), or an empty array
     * for a null class. This lets findMethodsCalls cover each overload.
     */
    public static PsiMethod @NotNull [] findMethods(@NotNull String methodName, @Nullable PsiClass aClass) {
        if (aClass == null) return PsiMethod.EMPTY_ARRAY;

        return aClass.findMethodsByName(methodName, false);
    }

    /**
     * The lookup is cached on the module and depends on ProjectRootManager, so it is recomputed
     * after project roots or libraries change. The same caching pattern is used by each lookup
     * below.
     */
    public static @Nullable PsiMethod findReactiveRouterFunctionsNestMethod(@NotNull Module module) {
        return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () ->
                CachedValueProvider.Result.createSingleDependency(
                        findMethod(
                                NEST_METHOD_NAME,
                                SpringCommonUtils.findLibraryClass(module, "org.springframework.web.reactive.function.server.RouterFunctions")),
                        ProjectRootManager.getInstance(module.getProject())
                )
        );
    }

    /**
     * Servlet counterpart of the reactive RouterFunctions.nest lookup above.
     */
    public static @Nullable PsiMethod findRouterFunctionsNestMethod(@NotNull Module module) {
        return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () ->
                CachedValueProvider.Result.createSingleDependency(
                        findMethod(
                                NEST_METHOD_NAME,
                                SpringCommonUtils.findLibraryClass(module, "org.springframework.web.servlet.function.RouterFunctions")),
                        ProjectRootManager.getInstance(module.getProject())
                )
        );
    }

    /**
     * Builder declares nest as overloads, so all of them are returned and the result is passed to
     * findMethodsCalls, not findMethodCalls.
     */
    public static PsiMethod[] findReactiveRouterFunctionsBuilderNestMethod(@NotNull Module module) {
        return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () ->
                CachedValueProvider.Result.createSingleDependency(
                        findMethods(
                                NEST_METHOD_NAME,
                                SpringCommonUtils.findLibraryClass(module, "org.springframework.web.reactive.function.server.RouterFunctions.Builder")),
                        ProjectRootManager.getInstance(module.getProject())
                )
        );
    }

    /**
     * Servlet counterpart returning every nest overload declared on RouterFunctions.Builder.
     */
    public static PsiMethod[] findRouterFunctionsBuilderNestMethod(@NotNull Module module) {
        return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () ->
                CachedValueProvider.Result.createSingleDependency(
                        findMethods(
                                NEST_METHOD_NAME,
                                SpringCommonUtils.findLibraryClass(module, "org.springframework.web.servlet.function.RouterFunctions.Builder")),
                        ProjectRootManager.getInstance(module.getProject())
                )
        );
    }

    /**
     * Resolves the static route method used to start a reactive router definition.
     */
    public static @Nullable PsiMethod findReactiveRouterFunctionsRouteMethod(@NotNull Module module) {
        return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () ->
                CachedValueProvider.Result.createSingleDependency(
                        findMethod(
                                ROUTE_METHOD_NAME,
                                SpringCommonUtils.findLibraryClass(module, "org.springframework.web.reactive.function.server.RouterFunctions")),
                        ProjectRootManager.getInstance(module.getProject())
                )
        );
    }

    /**
     * Servlet counterpart of the route lookup.
     */
    public static @Nullable PsiMethod findRouterFunctionsRouteMethod(@NotNull Module module) {
        return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () ->
                CachedValueProvider.Result.createSingleDependency(
                        findMethod(
                                ROUTE_METHOD_NAME,
                                SpringCommonUtils.findLibraryClass(module, "org.springframework.web.servlet.function.RouterFunctions")),
                        ProjectRootManager.getInstance(module.getProject())
                )
        );
    }

    /**
     * Resolves andNest on the reactive RouterFunction type, the chained form of nesting.
     */
    public static @Nullable PsiMethod findReactiveRouterPredicateNestMethod(@NotNull Module module) {
        return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () ->
                CachedValueProvider.Result.createSingleDependency(
                        findMethod(
                                AND_NEST_METHOD_NAME,
                                SpringCommonUtils.findLibraryClass(module, "org.springframework.web.reactive.function.server.RouterFunction")),
                        ProjectRootManager.getInstance(module.getProject())
                )
        );
    }

    /**
     * Servlet counterpart of the andNest lookup.
     */
    public static @Nullable PsiMethod findRouterPredicateNestMethod(@NotNull Module module) {
        return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () ->
                CachedValueProvider.Result.createSingleDependency(
                        findMethod(
                                AND_NEST_METHOD_NAME,
                                SpringCommonUtils.findLibraryClass(module, "org.springframework.web.servlet.function.RouterFunction")),
                        ProjectRootManager.getInstance(module.getProject())
                )
        );
    }

    /**
     * Reactive-only lookup: all nest overloads declared on RouterFunctionDsl. No servlet variant
     * is defined in this class.
     */
    public static PsiMethod[] findRouterFunctionDslNestMethods(@NotNull Module module) {
        return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () ->
                CachedValueProvider.Result.createSingleDependency(
                        findMethods(
                                NEST_METHOD_NAME,
                                SpringCommonUtils.findLibraryClass(module, "org.springframework.web.reactive.function.server.RouterFunctionDsl")),
                        ProjectRootManager.getInstance(module.getProject())
                )
        );
    }

    /**
     * Resolves the method(...) request predicate, looked up through findRequestPredicatesClass
     * with reactive true.
     */
    public static @Nullable PsiMethod findReactiveRequestPredicatesMethod(@NotNull Module module) {
        return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () ->
                CachedValueProvider.Result.createSingleDependency(
                        findMethod(METHOD_METHOD_NAME, findRequestPredicatesClass(module, true)),
                        ProjectRootManager.getInstance(module.getProject())
                )
        );
    }

    public static @Nullable PsiMethod findRequestPredicatesMethod(@NotNull Module module) {
        return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () ->
                CachedValueProvider.Result.createSingleDependency(
                        findMethod(METHOD_METHOD_NAME, findRequestPredicatesClass(module, false)),
                        ProjectRootManager.getInstance(module.getProject())
                )
        );
    }

    /**
     * Private because only findPathExpression needs the path predicate.
     */
    private static @Nullable PsiMethod findRequestPredicatesPathMethod(@NotNull Module module) {
        return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () ->
                CachedValueProvider.Result.createSingleDependency(
                        findMethod(PATH_METHOD_NAME, findRequestPredicatesClass(module, false)),
                        ProjectRootManager.getInstance(module.getProject())
                )
        );
    }

    private static @Nullable PsiMethod findReactiveRequestPredicatesPathMethod(@NotNull Module module) {
        return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () ->
                CachedValueProvider.Result.createSingleDependency(
                        findMethod(PATH_METHOD_NAME, findRequestPredicatesClass(module, true)),
                        ProjectRootManager.getInstance(module.getProject())
                )
        );
    }

    /**
     * Given a method, collects the elements its result may come from, so route definitions split
     * across helpers can still be found. A referenced method adds that method, a final field adds
     * its initializer, and a returned call adds the resolved callee. Anything that is not a method
     * yields an empty result.
     */
    @NotNull
    public static Collection<PsiElement> getExtendedDefinitionScope(@NotNull PsiElement definitionScope) {
        var uMethod = UastContextKt.toUElementOfExpectedTypes(definitionScope, UMethod.class);
        if (uMethod == null) return Collections.emptySet();
        var collectedReturnScopes = new HashSet<PsiElement>();
        var body = uMethod.getUastBody();
        // Bodies that are not a block, such as single-expression bodies, give no scopes.
        if (!(body instanceof UBlockExpression uBlockExpression)) return Collections.emptySet();
        // Only top-level statements of the block are checked, so a return nested inside an if or a
        // loop is not followed.
        var returnStatements = uBlockExpression.getExpressions().stream()
                .filter(UReturnExpression.class::isInstance)
                .map(UReturnExpression.class::cast)
                .collect(Collectors.toList());

        for (var returnStatement : returnStatements) {
            var expression = returnStatement.getReturnExpression();
            if (expression == null) continue;

            if (expression instanceof UReferenceExpression uReference) {
                var resolvedElement = UResolvableKt.resolveToUElement(uReference);
                // For a returned method reference, the referenced method's PSI becomes an extra
                // scope.
                if (resolvedElement instanceof UMethod) {
                    ContainerUtil.addIfNotNull(collectedReturnScopes, resolvedElement.getSourcePsi());
                } else {
                    var uField = ObjectUtils.tryCast(resolvedElement, UField.class);
                    // Only final fields are followed, because their initializer is the value that
                    // gets returned. A non-final field could be reassigned.
                    if (uField != null && uField.isFinal()) {
                        var initializer = uField.getUastInitializer();
                        if (initializer != null) {
                            ContainerUtil.addIfNotNull(collectedReturnScopes, initializer.getSourcePsi());
                        }
                    }
                }
            } else if (expression instanceof UCallExpression uCall) {
                ContainerUtil.addIfNotNull(collectedReturnScopes, uCall.resolve());
            }
        }

        return collectedReturnScopes;
    }

    /**
     * Gathers both styles of nesting, static RouterFunctions.nest and chained
     * RouterFunction.andNest, for the flavor chosen by context.reactive, within
     * context.searchScope.
     */
    @NotNull
    static Set<UCallExpression> findRouterFunctionsNestExpressions(@NotNull FunctionalMvcProcessingContext context) {
        var result = new HashSet<UCallExpression>();
        if (context.reactive) {
            result.addAll(findMethodCalls(findReactiveRouterFunctionsNestMethod(context.module), context.searchScope));
            result.addAll(findMethodCalls(findReactiveRouterPredicateNestMethod(context.module), context.searchScope));
        } else {
            result.addAll(findMethodCalls(findRouterFunctionsNestMethod(context.module), context.searchScope));
            result.addAll(findMethodCalls(findRouterPredicateNestMethod(context.module), context.searchScope));
        }
        return result;
    }

    @NotNull
    static Set<UCallExpression> findRouterFunctionsBuilderNestExpressions(@NotNull FunctionalMvcProcessingContext context) {
        // Builder nest has overloads, so every overload's calls are collected through
        // findMethodsCalls.
        return context.reactive ?
                findMethodsCalls(findReactiveRouterFunctionsBuilderNestMethod(context.module), context.searchScope) :
                findMethodsCalls(findRouterFunctionsBuilderNestMethod(context.module), context.searchScope);
    }

}
