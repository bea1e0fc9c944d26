/*
 * Finds URL mappings declared through Spring functional routing, in both the servlet and the
 * reactive flavour, and hands each one as a UrlMappingElement to a caller-supplied Processor. One
 * entry point walks the router function beans of the given Spring models and searches each bean's
 * identifying element. The other searches the whole module scope without a model. Both funnel into
 * processConfigurationClassRouterPredicates: with no top-level nest calls it scans predicate calls
 * in scope, otherwise it descends into each nest and collects path prefixes. A Processor returning
 * false stops the walk, and every process method passes that false upward.
 */
package com.intellij.spring.mvc.functional.utils;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.searches.MethodReferencesSearch;
import com.intellij.spring.SpringManager;
import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.SpringModelSearchParameters;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.spring.model.utils.SpringModelSearchers;
import com.intellij.spring.mvc.functional.SpringFunctionalRoutingUrlMapping;
import com.intellij.spring.mvc.functional.references.WebfluxReferenceContributor;
import com.intellij.spring.mvc.jam.RequestMethod;
import com.intellij.spring.mvc.mapping.UrlMappingElement;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.ULambdaExpression;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UQualifiedReferenceExpression;
import org.jetbrains.uast.UReferenceExpression;
import org.jetbrains.uast.UResolvableKt;
import org.jetbrains.uast.UastContextKt;
import org.jetbrains.uast.UastUtils;

/**
 * Holds only static members. Each boolean process method returns false only when the Processor has
 * returned false somewhere below it; true means "keep going", including when nothing was found.
 */
public final class SpringMvcFunctionalUtil {
  /**
   * Uses every Spring model SpringManager reports for the module and delegates to the two-flavour
   * RouterFunction lookup.
   */
  public static Set<SpringBeanPointer<?>> getRouterFunctions(@NotNull Module module) {
    return getRouterFunctions(module, SpringManager.getInstance(module.getProject()).getAllModels(module));
  }

  private static Set<SpringBeanPointer<?>> getRouterFunctions(@NotNull Module module, @NotNull Collection<SpringModel> models) {
    // Both RouterFunction types are passed, and findLibraryClass returning null for one simply
    // skips it, so a module with only one flavour still works.
    return getRouterFunctionBeans(module, models,
                                  "org.springframework.web.servlet.function.RouterFunction",
                                  "org.springframework.web.reactive.function.server.RouterFunction");
  }

  /**
   * For each class name that resolves in the module, each model is searched for beans of that
   * class or any inheritor. Results go into one HashSet, so a pointer found by several models or
   * class names is kept once, as far as its equals allows. With no names, or none resolving, the
   * set is empty.
   */
  @NotNull
  public static Set<SpringBeanPointer<?>> getRouterFunctionBeans(@NotNull Module module,
                                                                 @NotNull Collection<SpringModel> models,
                                                                 String... routerFunctionClasses) {
    Set<SpringBeanPointer<?>> pointers = new HashSet<>();
    for (String routerFunctionClass : routerFunctionClasses) {
      final PsiClass routerFunction = SpringCommonUtils.findLibraryClass(module, routerFunctionClass);
      if (routerFunction != null) {
        for (SpringModel model : models) {
          pointers.addAll(SpringModelSearchers.findBeans(model, SpringModelSearchParameters.byClass(routerFunction).withInheritors()));
        }
      }
    }
    return pointers;
  }

  public static boolean processRouterFunctionUrlMappingsWithoutSpringModel(@NotNull Processor<UrlMappingElement> requestMappings,
                                                                           @NotNull Module module) {
    // Servlet predicates are processed before reactive ones; if the servlet pass is stopped by the
    // Processor, the reactive pass is never started.
    if (!processRouterFunctionalUrlMappingsClass(requestMappings, module, "org.springframework.web.servlet.function.RequestPredicates", false)) return false;

    return processRouterFunctionalUrlMappingsClass(requestMappings, module, "org.springframework.web.reactive.function.server.RequestPredicates", true);
  }

  /**
   * A missing RequestPredicates class means that flavour is absent, so it returns true and the
   * caller moves on. The context spans the whole module and sets no controller definition scope.
   * Java/UAST predicates run first, then the Kotlin DSL.
   */
  private static boolean processRouterFunctionalUrlMappingsClass(Processor<UrlMappingElement> requestMappings,
                                                                 @NotNull Module module, @NotNull String requestPredicates,
                                                                 boolean isReactive) {
    final PsiClass requestPredicatesClass = SpringMvcFunctionalSearchers.findRequestPredicatesClass(module, requestPredicates);
    if (requestPredicatesClass == null) return true;

    FunctionalMvcProcessingContext processingContext = FunctionalMvcProcessingContext.create(module).reactive(isReactive).
      withScope(GlobalSearchScope.moduleScope(module));

    if (!processConfigurationClassRouterPredicates(requestMappings, processingContext)) return false;

    return SpringWebfluxKotlinDslUtil.processKotlinDsl(requestMappings, processingContext);
  }

  public static boolean processRouterFunctionUrlMappings(@NotNull Processor<UrlMappingElement> requestMappings,
                                                         @NotNull Module module, @NotNull Collection<SpringModel> models) {
    // The order here is reactive first and then servlet, the reverse of the model-free entry
    // point, so a Processor that stops early may see a different subset in each mode.
    if (!processRouterFunctionUrlMappingsBeans(requestMappings, module, models, "org.springframework.web.reactive.function.server.RequestPredicates", true)) {
      return false;
    }

    return processRouterFunctionUrlMappingsBeans(requestMappings, module, models, "org.springframework.web.servlet.function.RequestPredicates", false);
  }

  /**
   * Only beans of the RouterFunction type matching the flavour are used. Each bean's identifying
   * PSI element becomes both the controller definition scope and the local search scope, so only
   * calls inside that element are seen. Beans with no identifying element are skipped.
   */
  private static boolean processRouterFunctionUrlMappingsBeans(@NotNull Processor<UrlMappingElement> requestMappings,
                                                               @NotNull Module module,
                                                               @NotNull Collection<SpringModel> models,
                                                               @NotNull String requestPredicates,
                                                               boolean isReactive) {
    final PsiClass requestPredicatesClass = SpringMvcFunctionalSearchers.findRequestPredicatesClass(module, requestPredicates);
    if (requestPredicatesClass == null) return true;

    final Set<SpringBeanPointer<?>> routerFunctions = getRouterFunctionBeans(module, models,
                                                                             isReactive ?
                                                                             "org.springframework.web.reactive.function.server.RouterFunction" :
                                                                             "org.springframework.web.servlet.function.RouterFunction");

    for (SpringBeanPointer routerFunction : routerFunctions) {
      final CommonSpringBean bean = routerFunction.getSpringBean();

      final PsiElement definitionScope = bean.getIdentifyingPsiElement();
      if (definitionScope == null) continue;

      FunctionalMvcProcessingContext processingContext = FunctionalMvcProcessingContext.create(module).reactive(isReactive).
        withControllerDefinitionScope(definitionScope).withScope(new LocalSearchScope(definitionScope));

      // processConfigurationClass may widen the search past the bean element when no router calls
      // are found directly inside it. The Kotlin DSL pass then runs with the same per-bean
      // context.
      if (!processConfigurationClass(requestMappings, definitionScope, processingContext)) return false;

      if (!SpringWebfluxKotlinDslUtil.processKotlinDsl(requestMappings, processingContext)) return false;
    }
    return true;
  }

  /**
   * Checks four methods: nest and route for both the servlet and the reactive RouterFunctions. It
   * returns true on the first one with at least one call in the context's search scope. The order
   * only affects how soon it stops, never the result.
   */
  private static boolean hasRouterInvocationsInScope(FunctionalMvcProcessingContext context) {
    if (SpringMvcFunctionalSearchers.findMethodCalls(SpringMvcFunctionalSearchers.findRouterFunctionsNestMethod(context.module), context.searchScope).size() > 0) {
      return true;
    }

    if (SpringMvcFunctionalSearchers.findMethodCalls(SpringMvcFunctionalSearchers.findReactiveRouterFunctionsNestMethod(context.module), context.searchScope).size() > 0) {
      return true;
    }

    if (SpringMvcFunctionalSearchers.findMethodCalls(SpringMvcFunctionalSearchers.findReactiveRouterFunctionsRouteMethod(context.module), context.searchScope).size() > 0) {
      return true;
    }

    if (SpringMvcFunctionalSearchers.findMethodCalls(SpringMvcFunctionalSearchers.findRouterFunctionsRouteMethod(context.module), context.searchScope).size() > 0) {
      return true;
    }

    return false;
  }

  /**
   * The lambda runs under a RecursionManager guard keyed on definitionScope. If the same scope is
   * entered again while still in progress, doPreventingRecursion returns null, which is treated as
   * true so the outer walk continues. When router calls exist in scope they are processed
   * directly. Otherwise each element from getExtendedDefinitionScope is processed recursively with
   * a scope narrowed to that element.
   */
  private static boolean processConfigurationClass(@NotNull Processor<UrlMappingElement> processor,
                                                   @NotNull PsiElement definitionScope,
                                                   @NotNull FunctionalMvcProcessingContext context) {
    Boolean preventingRecursion = RecursionManager.doPreventingRecursion(definitionScope, true, () -> {
      if (hasRouterInvocationsInScope(context)) {
        return processConfigurationClassRouterPredicates(processor, context);
      }

      for (PsiElement extendedElementScope : SpringMvcFunctionalSearchers.getExtendedDefinitionScope(definitionScope)) {
        if (!processConfigurationClass(processor, extendedElementScope, context.getCopyWithScope(new LocalSearchScope(extendedElementScope)))) {
          return false;
        }
      }

      return true;
    });

    return preventingRecursion == null || preventingRecursion;
  }

  private static boolean processConfigurationClassRouterPredicates(@NotNull Processor<UrlMappingElement> processor,
                                                                   @NotNull FunctionalMvcProcessingContext context) {
    // RequestPredicates/RouterFunctions style calls are processed before builder style calls; an
    // abort in the first skips the second.
    if (!processRouterPredicates(processor, context)) {
      return false;
    }
    if (!processRouterFunctionsBuilderPredicates(processor, context)) {
      return false;
    }

    return true;
  }

  private static boolean processRouterPredicates(@NotNull Processor<UrlMappingElement> processor,
                                                 @NotNull FunctionalMvcProcessingContext context) {
    // The overload taking the reactive flag picks the matching class. Nest expressions are
    // filtered down to outermost ones. Inner nests are then reached only through their parent,
    // which supplies their prefix, so they are not also processed at top level without it.
    final PsiClass requestPredicatesClass = SpringMvcFunctionalSearchers.findRequestPredicatesClass(context.module, context.reactive);
    if (requestPredicatesClass == null) return true;

    return processRouterPredicates(processor, context, requestPredicatesClass,
                                   filterNestedExpressions(SpringMvcFunctionalSearchers.findRouterFunctionsNestExpressions(context)));
  }

  private static boolean processRouterFunctionsBuilderPredicates(@NotNull Processor<UrlMappingElement> processor,
                                                                 @NotNull FunctionalMvcProcessingContext context) {
    // The same dispatch as processRouterPredicates, except that the nest expressions come from the
    // builder search. The builder class, not RequestPredicates, is searched for predicate method
    // names.
    final PsiClass aClass = SpringMvcFunctionalSearchers.findRouterFunctionsBuilderClass(context.module, context.reactive);
    if (aClass == null) return true;

    return processRouterPredicates(processor, context, aClass,
                                   filterNestedExpressions(SpringMvcFunctionalSearchers.findRouterFunctionsBuilderNestExpressions(context)));
  }

  /**
   * A null class means nothing to scan and is treated as success. An empty nestDefinitions set
   * means a flat scan of predicate calls in the context scope with no prefix; otherwise each nest
   * is walked and supplies its own prefixes.
   */
  public static boolean processRouterPredicates(@NotNull Processor<UrlMappingElement> processor,
                                                @NotNull FunctionalMvcProcessingContext context,
                                                @Nullable PsiClass requestPredicatesClass,
                                                @NotNull Set<UCallExpression> nestDefinitions) {
    if (requestPredicatesClass == null) return true;

    return nestDefinitions.size() == 0
           ? processRequestPredicatesMethods(processor, context, requestPredicatesClass)
           : processNestedExpressions(processor, context, nestDefinitions, requestPredicatesClass);
  }

  /**
   * Every predicate method kind is scanned in enum order before any add(...) calls are followed.
   * The add calls pull routes defined in other methods into this scope.
   */
  private static boolean processRequestPredicatesMethods(@NotNull Processor<UrlMappingElement> processor,
                                                         @NotNull FunctionalMvcProcessingContext context,
                                                         @NotNull PsiClass requestPredicatesClass) {
    for (SpringMvcFunctionalRequestPredicateMethods method : SpringMvcFunctionalRequestPredicateMethods.values()) {
      if (!processPredicateMethodsForClass(processor, context, method, requestPredicatesClass)) {
        return false;
      }
    }

    if (!processRouterAddMethod(processor, context, requestPredicatesClass)) {
      return false;
    }

    return true;
  }

  private static boolean processRouterAddMethod(@NotNull Processor<UrlMappingElement> processor,
                                                @NotNull FunctionalMvcProcessingContext context,
                                                @NotNull PsiClass requestPredicatesClass) {
    // Only add methods declared in the class itself are used, since the second argument is false.
    // Each call's first argument is resolved to a method, and that method's body is searched with
    // the full predicate dispatch and a scope narrowed to it. The result is the same as if those
    // routes were written inline, but without any prefix.
    for (PsiMethod psiMethod : requestPredicatesClass.findMethodsByName("add", false)) {
      for (UExpression uExpression : SpringCommonUtils.findParameterExpressionInMethodCalls(psiMethod, 0, context.searchScope)) {
        final PsiElement resolveAddExpression = resolveAddExpression(uExpression);
        if (resolveAddExpression == null) {
          continue;
        }

        if (!processConfigurationClassRouterPredicates(processor, context.getCopyWithScope(new LocalSearchScope(resolveAddExpression)))) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * A reference resolving to a UMethod yields the method's source PSI, and a call expression
   * yields the method it resolves to. Any other expression, such as a local variable, yields null
   * and the caller skips it.
   */
  @Nullable
  private static PsiElement resolveAddExpression(UExpression uExpression) {
    if (uExpression instanceof UReferenceExpression) {
      UReferenceExpression referenceExpression = (UReferenceExpression)uExpression;
      UElement uElement = UResolvableKt.resolveToUElement(referenceExpression);
      if (uElement instanceof UMethod) {
        return uElement.getSourcePsi();
      }
    } else if (uExpression instanceof UCallExpression) {
      return ((UCallExpression)uExpression).resolve();
    }
    return null;
  }

  //exclude constructions like method(a).method(b).method{c}
  private static Set<UCallExpression> filterNestedExpressions(@NotNull Set<UCallExpression> nestDefinitions) {
    // Keeps a nest call only when isNestedNestExpression says its enclosing call is not itself a
    // nest call. For nest(path("/a"), nest(path("/b"), r)), only the outer call stays in the set.
    return nestDefinitions.stream().filter(expression -> !isNestedNestExpression(expression)).collect(Collectors.toSet());
  }

  private static boolean processNestedExpressions(@NotNull Processor<UrlMappingElement> processor,
                                                  @NotNull FunctionalMvcProcessingContext context, @NotNull Set<UCallExpression> nestDefinitions,
                                                  @NotNull PsiClass requestPredicatesClass) {
    // Both handlers are run on every nest call, but one needs exactly two arguments and the other
    // exactly one, so at most one of them does any work for a given call.
    for (UCallExpression nestCallExpression : nestDefinitions) {
      if (!processNestedMethodCallExpressions(processor, context, requestPredicatesClass, nestCallExpression)) return false;

      if (!processNestMethodLambdaExpression(processor, context, requestPredicatesClass, nestCallExpression)) return false;
    }
    return true;
  }

  /**
   * Handles the one-argument form, where the nest call has a receiver and a lambda. The receiver
   * gives the prefix, and every predicate kind is then scanned inside the lambda body only. For
   * example, a receiver with text "/api" and a GET call inside with "/users" produce the URL
   * "/api/users" through concatenatePaths.
   */
  private static boolean processNestMethodLambdaExpression(@NotNull Processor<UrlMappingElement> processor,
                                                           @NotNull FunctionalMvcProcessingContext context,
                                                           @NotNull PsiClass requestPredicatesClass,
                                                           @NotNull UCallExpression nestCallExpression) {
    final List<UExpression> arguments = nestCallExpression.getValueArguments();
    if (arguments.size() == 1) {
      final UExpression receiver = nestCallExpression.getReceiver();
      if (receiver != null) {
        final String rootPath = getParentPathForNestExpression(receiver);

        final UExpression expression = arguments.get(0);
        if (expression instanceof ULambdaExpression) {
          final PsiElement sourcePsi = expression.getSourcePsi();
          if (sourcePsi != null) {
            for (SpringMvcFunctionalRequestPredicateMethods method : SpringMvcFunctionalRequestPredicateMethods.values()) {
              if (!processPredicateMethodsForClass(processor, context.getCopyWithScope(new LocalSearchScope(sourcePsi)), method,
                                                   requestPredicatesClass, rootPath == null ? ArrayUtil.EMPTY_STRING_ARRAY : new String[]{rootPath})) {
                return false;
              }
            }
          }
        }
      }
    }

    return true;
  }

  @Nullable
  private static String getParentPathForNestExpression(UExpression receiver) {
    // The receiver's own text is tried first. Failing that, the method looks for an enclosing call
    // named path that has exactly one argument and uses that argument's text. If neither works, it
    // returns null.
    String rootPath = SpringFunctionalRoutingUastUtil.getUExpressionText(receiver);
    if (rootPath == null) {
      final UCallExpression uCallExpression = (UCallExpression)UastContextKt.getUastParentOfType(receiver.getSourcePsi(), UCallExpression.class);
      if (uCallExpression != null &&
          "path".equals(uCallExpression.getMethodName())) {
        final List<UExpression> valueArguments = uCallExpression.getValueArguments();
        if (valueArguments.size() == 1) {
          rootPath = SpringFunctionalRoutingUastUtil.getUExpressionText(valueArguments.get(0));
        }
      }
    }
    return rootPath;
  }

  /**
   * Handles the two-argument form nest(predicate, routerFunction). The path taken from the first
   * argument is appended to the inherited parentPaths and applies to everything found in the
   * second argument. When no path expression is found, or its text is null or empty, the whole
   * nest is skipped.
   */
  private static boolean processNestedMethodCallExpressions(@NotNull Processor<UrlMappingElement> processor,
                                                            @NotNull FunctionalMvcProcessingContext context,
                                                            @NotNull PsiClass requestPredicatesClass,
                                                            @NotNull UCallExpression nestCallExpression, String... parentPaths) {
    final List<UExpression> arguments = nestCallExpression.getValueArguments();
    if (arguments.size() == 2) {
      final UExpression pathExpression = SpringMvcFunctionalSearchers.findPathExpression(arguments.get(0), context.module, context.reactive);
      if (pathExpression != null) {
        String rootPath = SpringFunctionalRoutingUastUtil.getUExpressionText(pathExpression);
        if (StringUtil.isNotEmpty(rootPath)) {
          // ArrayUtil.append builds a new array with rootPath last. For example, parentPaths
          // ["/api"] and rootPath "/v1" give ["/api", "/v1"], which concatenatePaths later joins
          // into "/api/v1".
          String[] allParentPaths = ArrayUtil.append(parentPaths, rootPath);

          // The second argument is explored in three ways, in order: as a chain of nest and route
          // calls, as a reference or call to a user method, and as a lambda body. Any of them can
          // emit mappings, and an abort in one skips the rest.
          final UExpression predicateExpression = arguments.get(1);

          if (!processCallExpressionsChain(processor, context, requestPredicatesClass, allParentPaths, predicateExpression)) {
            return false;
          }

          if (!processExpressionResolvedToMembers(processor, context, requestPredicatesClass, predicateExpression, allParentPaths)) {
            return false;
          }

          // For a lambda, the scope is narrowed to the lambda's source, so only predicate calls
          // written inside it receive this nest's prefixes.
          if (predicateExpression instanceof ULambdaExpression) {
            final PsiElement sourcePsi = predicateExpression.getSourcePsi();
            if (sourcePsi != null) {
              for (SpringMvcFunctionalRequestPredicateMethods method : SpringMvcFunctionalRequestPredicateMethods.values()) {
                if (!processPredicateMethodsForClass(processor, context.getCopyWithScope(new LocalSearchScope(sourcePsi)), method,
                                                     requestPredicatesClass, allParentPaths)) {
                  return false;
                }
              }
            }
          }
        }
      }
    }

    return true;
  }

  /**
   * Only references and calls are resolved; any other expression kind, including null, adds
   * nothing and returns true.
   */
  private static boolean processExpressionResolvedToMembers(@NotNull Processor<UrlMappingElement> processor,
                                                            @NotNull FunctionalMvcProcessingContext context,
                                                            @NotNull PsiClass requestPredicatesClass,
                                                            @Nullable UExpression predicateExpression, String... allParentPaths) {
    if (predicateExpression instanceof UReferenceExpression) {
      if (!processResolvedMembers(processor, context, requestPredicatesClass, allParentPaths, ((UReferenceExpression)predicateExpression).resolve())) {
        return false;
      }
    } else if (predicateExpression instanceof UCallExpression) {
      if (!processResolvedMembers(processor, context, requestPredicatesClass, allParentPaths, ((UCallExpression)predicateExpression).resolve())) {
        return false;
      }
    }
    return true;
  }

  private static boolean processResolvedMembers(@NotNull Processor<UrlMappingElement> processor,
                                                @NotNull FunctionalMvcProcessingContext context,
                                                @NotNull PsiClass requestPredicatesClass,
                                                String[] allParentPaths,
                                                @Nullable PsiElement resolve) {
    // Members of router library classes, as matched by ROUTER_CLASSES_PATTERN, are not searched.
    // Only other members are searched, with a scope narrowed to the member and the prefixes
    // collected so far.
    if (resolve instanceof PsiMember &&
        !SpringMvcFunctionalPatterns.ROUTER_CLASSES_PATTERN.accepts(((PsiMember)resolve).getContainingClass())) {
      //will not check methods declared in route classes (``RequestPredicates``, ``RouterFunctions`` etc)
      if (!processPredicateMethods(processor, requestPredicatesClass, allParentPaths, context.getCopyWithScope(new LocalSearchScope(resolve)))) {
        return false;
      }
    }
    return true;
  }

  private static boolean processCallExpressionsChain(@NotNull Processor<UrlMappingElement> processor,
                                                     @NotNull FunctionalMvcProcessingContext context,
                                                     @NotNull PsiClass requestPredicatesClass,
                                                     String[] allParentPaths,
                                                     UExpression predicateExpression) {
    // Nested nest/andNest calls in the chain recurse with the current prefixes and a scope
    // spanning their own arguments. This lets the chain nest(a, ...).andNest(b, ...) receive
    // prefixes at every level.
    for (UCallExpression nestCallExpression : collectNestCallExpressions(predicateExpression)) {
      final LocalSearchScope nestFunctionSearchScope = getNestFunctionSearchScope(nestCallExpression);
      if (nestFunctionSearchScope == null) continue;

      if (!processNestedMethodCallExpressions(processor, context.getCopyWithScope(nestFunctionSearchScope), requestPredicatesClass, nestCallExpression, allParentPaths)) {
        return false;
      }
    }

    // Each route/andRoute call in the chain is scanned only within its first argument, the request
    // predicate, so handler code passed as the second argument is not searched.
    for (UCallExpression routeCallExpression : collectRouteCallExpressions(predicateExpression)) {
      final LocalSearchScope routerFunctionSearchScope = getRouterFunctionSearchScope(routeCallExpression);
      if (routerFunctionSearchScope == null) continue;

      if (!processPredicateMethods(processor, requestPredicatesClass, allParentPaths, context.getCopyWithScope(routerFunctionSearchScope))) {
        return false;
      }
    }
    return true;
  }

  @NotNull
  private static Collection<UCallExpression> collectNestCallExpressions(UExpression chain) {
    // Collects the calls in the chain that match the nest or andNest pattern; the route variant
    // below does the same with the route patterns.
    return SpringFunctionalRoutingUastUtil.collectCallExpressionsInChain(chain, SpringMvcFunctionalPatterns.NEST_METHOD_PATTERN,
                                                                         SpringMvcFunctionalPatterns.AND_NEST_METHOD_PATTERN);
  }

  @NotNull
  private static Collection<UCallExpression> collectRouteCallExpressions(UExpression chain) {
    return SpringFunctionalRoutingUastUtil.collectCallExpressionsInChain(chain, SpringMvcFunctionalPatterns.ROUTE_METHOD_PATTERN,
                                                                         SpringMvcFunctionalPatterns.AND_ROUTE_METHOD_PATTERN);
  }

  /**
   * Scans every predicate method kind of the class, then the generic HTTP-method predicate. All of
   * these scans use the same prefixes and scope.
   */
  private static boolean processPredicateMethods(@NotNull Processor<UrlMappingElement> processor,
                                                 @NotNull PsiClass requestPredicatesClass,
                                                 String[] allParentPaths,
                                                 FunctionalMvcProcessingContext processingContext) {
    for (SpringMvcFunctionalRequestPredicateMethods method : SpringMvcFunctionalRequestPredicateMethods.values()) {
      if (!processPredicateMethodsForClass(processor, processingContext, method, requestPredicatesClass, allParentPaths)) {
        return false;
      }
    }

    return processRequestPredicateMethods(processor, processingContext, allParentPaths);
  }

  private static boolean isNestExpression(UElement expression) {
    return SpringMvcFunctionalPatterns.NEST_METHOD_PATTERN.accepts(expression) ||
           SpringMvcFunctionalPatterns.AND_NEST_METHOD_PATTERN.accepts(expression);
  }

  private static boolean isNestedNestExpression(UCallExpression expression) {
    // This finds the nearest enclosing call; with none, the expression is top-level and is kept.
    final UElement parent = UastUtils.getParentOfType(expression, UCallExpression.class);
    if (parent == null) return false;

    if (isNestExpression(parent)) return true;

    if (parent instanceof UQualifiedReferenceExpression) {
      return isNestExpression(SpringFunctionalRoutingUastUtil.findFirstCallExpressionInChain((UQualifiedReferenceExpression)parent));
    }

    return false;
  }

  /**
   * For each overload declared in the class under the enum's method name, the first argument of
   * each call in scope is evaluated. A computable string, say "/users" with prefixes ["/api"],
   * produces a mapping for "/api/users". Otherwise, inside a nest, an argument matching
   * methodCallPattern produces a mapping with a null path, so the URL is the prefixes alone. Any
   * other argument produces no mapping.
   */
  private static boolean processPredicateMethodsForClass(@NotNull Processor<UrlMappingElement> processor,
                                                         @NotNull FunctionalMvcProcessingContext context,
                                                         @NotNull SpringMvcFunctionalRequestPredicateMethods method,
                                                         @Nullable PsiClass requestPredicatesClass,
                                                         String... rootPaths) {
    if (requestPredicatesClass == null) return true;

    for (PsiMethod psiMethod : requestPredicatesClass.findMethodsByName(method.getMethodName(), false)) {
      for (UExpression uExpression : SpringCommonUtils.findParameterExpressionInMethodCalls(psiMethod, 0, context.searchScope)) {
        final String valueIfKnown = SpringCommonUtils.evaluateStringExpression(uExpression);
        if (valueIfKnown != null) {
          if (!processRequestPredicate(processor, context.controllerDefinitionScope,
                                       method, valueIfKnown, uExpression.getSourcePsi(), rootPaths)) {
            return false;
          }
          continue;
        }

        // A prefix is required because concatenatePaths would turn a null path with no prefixes
        // into an empty URL.
        if (rootPaths.length > 0) {
          if (WebfluxReferenceContributor.methodCallPattern.accepts(uExpression)) {
            // method called to get path<smth>, we process it as possible url
            if (!processRequestPredicate(processor, context.controllerDefinitionScope,
                                         method, null, uExpression.getSourcePsi(), rootPaths)) {
              return false;
            }
          }
        }
      }
    }

    return true;
  }

  /**
   * Handles the generic predicate that takes an HTTP method as its first argument. References to
   * the reactive or servlet variant in scope are mapped to their enclosing calls, and the set
   * removes duplicates. Each call's first argument is turned into a predicate kind by
   * getWebfluxPredicateMethodType. The path is null, so the URL is the prefixes alone. A null
   * search scope yields nothing.
   */
  private static boolean processRequestPredicateMethods(@NotNull Processor<UrlMappingElement> processor,
                                                        @NotNull FunctionalMvcProcessingContext context,
                                                        String... rootPath) {
    if (context.searchScope == null) return true;

    final PsiMethod predicatesMethod = context.reactive
                                       ? SpringMvcFunctionalSearchers.findReactiveRequestPredicatesMethod(context.module)
                                       : SpringMvcFunctionalSearchers.findRequestPredicatesMethod(context.module);

    if (predicatesMethod != null) {
      final Set<UCallExpression> uCallExpressions = MethodReferencesSearch.search(predicatesMethod, context.searchScope, true)
        .findAll()
        .stream()
        .map(reference -> (UCallExpression)UastContextKt.getUastParentOfType(reference.getElement(), UCallExpression.class))
        .filter(Objects::nonNull)
        .collect(Collectors.toSet());
      for (UCallExpression uCallExpression : uCallExpressions) {
        final UExpression enumExpression = uCallExpression.getArgumentForParameter(0);
        if (enumExpression == null) continue;

        final PsiElement sourcePsi = enumExpression.getSourcePsi();
        if (sourcePsi != null) {
          if (!processRequestPredicate(processor, context.controllerDefinitionScope,
                                       getWebfluxPredicateMethodType(enumExpression), null, sourcePsi, rootPath)) {
            return false;
          }
        }
      }
    }

    return true;
  }

  private static boolean processRequestPredicate(@NotNull Processor<UrlMappingElement> processor,
                                                 @Nullable PsiElement controllerDefinition,
                                                 @NotNull SpringMvcFunctionalRequestPredicateMethods method,
                                                 @Nullable String url, @Nullable PsiElement sourcePsi, String... rootPath) {
    // A null source element or a null mapping is skipped with true; otherwise the Processor's own
    // answer is returned.
    if (sourcePsi != null) {
      UrlMappingElement mapping = createUrlMapping(url, sourcePsi, rootPath, controllerDefinition, method.getType());
      if (mapping != null) {
        return processor.process(mapping);
      }
    }
    return true;
  }

  @Nullable
  private static UrlMappingElement createUrlMapping(@Nullable String path,
                                                    @NotNull PsiElement definition,
                                                    String[] rootPaths,
                                                    @Nullable PsiElement controllerDefinition, RequestMethod... requestMethods) {
    // The URL is null only when both path and rootPaths are null. The definition must convert to a
    // UExpression, or no mapping is made. The controller definition becomes the handler method
    // only if it is a PsiMethod; anything else becomes null.
    final String url = concatenatePaths(path, rootPaths);
    if (url == null) return null;

    final UExpression handlerDefinition = UastContextKt.toUElementOfExpectedTypes(definition, UExpression.class);
    if (handlerDefinition == null) return null;

    return new SpringFunctionalRoutingUrlMapping(url, definition, ObjectUtils.tryCast(controllerDefinition, PsiMethod.class), requestMethods);
  }

  /**
   * Prefixes are appended exactly as given, with no separators added between them. The path is
   * then joined with exactly one slash: ["/api/"] with "/users" gives "/api/users", ["/api"] with
   * "users" gives "/api/users", no prefixes with "users" gives "/users", and a null path with
   * ["/api"] gives "/api".
   */
  @Nullable
  private static String concatenatePaths(@Nullable String path, String... rootPaths) {
    if (path == null && rootPaths == null) {
      return null;
    }

    StringBuilder sb = new StringBuilder();
    for (String rootPath : rootPaths) {
      sb.append(rootPath);
    }

    if (path != null) {
      final String slash = "/";
      if (sb.toString().endsWith(slash)) {
        // removePrefix drops a single leading slash, so "/api/" followed by "/users" does not
        // become "/api//users".
        sb.append(StringsKt.removePrefix(path, slash));
      }
      else {
        if (!path.startsWith(slash)) {
          sb.append(slash);
        }
        sb.append(path);
      }
    }

    return sb.toString();
  }

  /**
   * Searches the method enclosing host for nest, builder nest and andNest calls. The first
   * two-argument call whose first argument yields a path wins, and the reactive lookup is tried
   * before the servlet one. Failing that, the first one-argument Kotlin DSL nest call with a
   * receiver is used. Only one level is returned; outer and inner prefixes are not combined. The
   * result is null when there is no module, no enclosing method or no match.
   */
  @Nullable
  public static String getParentUrlPath(@NotNull PsiElement host) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(host);
    if (module == null) return null;

    final UMethod definedInMethod = (UMethod)UastContextKt.getUastParentOfType(host, UMethod.class);
    if (definedInMethod == null) return null;

    LocalSearchScope localSearchScope = new LocalSearchScope(definedInMethod.getPsi());
    Iterable<? extends UCallExpression> nestMethodCalls = ContainerUtil.concat(
      SpringCommonUtils.findMethodCallsByPattern(module.getProject(), "nest", localSearchScope,
                                                 SpringMvcFunctionalPatterns.NEST_METHOD_PATTERN,
                                                 SpringMvcFunctionalPatterns.NEST_METHOD_IN_BUILDER_PATTERN),
      SpringCommonUtils.findMethodCallsByPattern(module.getProject(), "andNest", localSearchScope,
                                                 SpringMvcFunctionalPatterns.AND_NEST_METHOD_PATTERN)
    );

    for (UCallExpression nestCallExpression : nestMethodCalls) {
      final List<UExpression> arguments = nestCallExpression.getValueArguments();
      if (arguments.size() == 2) {
        final UExpression reactivePathExpression =
          SpringMvcFunctionalSearchers.findPathExpression(arguments.get(0), module, true);
        if (reactivePathExpression != null) {
          return SpringFunctionalRoutingUastUtil.getUExpressionText(reactivePathExpression);
        }
        else {
          final UExpression pathExpression =
            SpringMvcFunctionalSearchers.findPathExpression(arguments.get(0), module, false);
          if (pathExpression != null) {
            return SpringFunctionalRoutingUastUtil.getUExpressionText(pathExpression);
          }
        }
      }
    }

    for (UCallExpression dslNestCallExpression :
      SpringWebfluxKotlinDslUtil.getKotlinDslNestCallExpressions(FunctionalMvcProcessingContext.create(module).withScope(localSearchScope))) {
      final List<UExpression> arguments = dslNestCallExpression.getValueArguments();
      if (arguments.size() == 1) {
        final UExpression receiver = dslNestCallExpression.getReceiver();
        if (receiver != null) {
          return getParentPathForNestExpression(receiver);
        }
      }
    }

    return null;
  }

  /**
   * A reference whose resolved name equals some value's getMethodName() maps to that value.
   * Literals, other expression kinds, unresolved references and unknown names all fall back to
   * GET.
   */
  @NotNull
  public static SpringMvcFunctionalRequestPredicateMethods getWebfluxPredicateMethodType(@NotNull UExpression enumExpression) {
    if (enumExpression instanceof UReferenceExpression) {
      final String resolvedName = ((UReferenceExpression)enumExpression).getResolvedName();
      if (resolvedName != null) {
        for (SpringMvcFunctionalRequestPredicateMethods predicateMethods : SpringMvcFunctionalRequestPredicateMethods.values()) {
          if (resolvedName.equals(predicateMethods.getMethodName())) {
            return predicateMethods;
          }
        }
      }
    }

    return SpringMvcFunctionalRequestPredicateMethods.GET;
  }

  /**
   * Only route and andRoute calls produce a scope, covering just their first argument. Any other
   * expression, a missing argument or an argument without source PSI gives null, and the caller
   * skips it.
   */
  @Nullable
  public static LocalSearchScope getRouterFunctionSearchScope(@NotNull UExpression expression) {
    if (expression instanceof UCallExpression &&
        (SpringMvcFunctionalPatterns.ROUTE_METHOD_PATTERN.accepts(expression) ||
         SpringMvcFunctionalPatterns.AND_ROUTE_METHOD_PATTERN.accepts(expression))) {
      final UExpression parameter = ((UCallExpression)expression).getArgumentForParameter(0);
      if (parameter != null) {
        final PsiElement sourcePsi = parameter.getSourcePsi();
        return sourcePsi == null ? null : new LocalSearchScope(sourcePsi);
      }
    }
    return null;
  }

  @Nullable
  public static LocalSearchScope getNestFunctionSearchScope(@NotNull UExpression expression) {
    // Only nest and andNest calls produce a scope, spanning every argument that has source PSI.
    // When no argument has source PSI, or the expression is not such a call, the result is null.
    if (expression instanceof UCallExpression &&
        (SpringMvcFunctionalPatterns.NEST_METHOD_PATTERN.accepts(expression) ||
         SpringMvcFunctionalPatterns.AND_NEST_METHOD_PATTERN.accepts(expression))) {
      final PsiElement[] arguments =
        ((UCallExpression)expression).getValueArguments().stream().map(expression1 -> expression1.getSourcePsi())
          .filter(Objects::nonNull).toArray(PsiElement[]::new);
      if (arguments.length > 0) {
        return new LocalSearchScope(arguments);
      }
    }
    return null;
  }
}
