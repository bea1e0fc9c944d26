/*
 * Finds where path variables used through ServerRequest are declared in WebFlux functional routes.
 * The searcher starts from the context element and first examines the lambda around it and the
 * calls that surround that lambda. If the context lies inside a method, it then searches for
 * references to that method and examines the call at each reference, which is where a
 * method-reference handler is bound to a route. Calls accepted by
 * WebfluxReferenceContributor.methodCallPattern have their string arguments scanned for path
 * variable declarations. The helpers hand a false result from the processor back to their callers,
 * which then stop scanning.
 */
package com.intellij.spring.mvc.functional.references;

import com.intellij.microservices.url.parameters.PathVariableDefinitionsSearcher;
import com.intellij.microservices.url.parameters.PathVariablePsiElement;
import com.intellij.microservices.utils.pathVariables.usageReference.PathVariableUsageUastReferenceProvider;
import com.intellij.microservices.utils.pathVariables.usageReference.searchers.AnnotationParamSearcherUtils;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.MethodReferencesSearch;
import com.intellij.util.Processor;

import java.util.List;

import kotlin.sequences.SequencesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.ULambdaExpression;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UastContextKt;
import org.jetbrains.uast.UastLiteralUtils;
import org.jetbrains.uast.UastUtils;
import org.jetbrains.uast.expressions.UStringConcatenationsFacade;

public final class ServerRequestPathVariableReferenceProvider extends PathVariableUsageUastReferenceProvider {

  /**
   * The single shared instance; the constructor is private.
   */
  public static final ServerRequestPathVariableReferenceProvider INSTANCE = new ServerRequestPathVariableReferenceProvider();

  private ServerRequestPathVariableReferenceProvider() {
  }

  @Override
  public @NotNull PathVariableDefinitionsSearcher getSearcher() {
    // Creates a new searcher on each call; it holds no state.
    return new MyPathVariableDefinitionsSearcher();
  }

  private static boolean processLambdaExpression(@Nullable ULambdaExpression lambdaExpression,
                                                 @NotNull Processor<? super PathVariablePsiElement> processor) {
    if (lambdaExpression == null) return true;
    // Scans in three steps: the call that takes the lambda, then the call one level up together
    // with its other arguments, then any call passed as the first argument of the lambda's call,
    // which covers a route predicate built by a nested call.
    UCallExpression uCallExpression = UastUtils.getParentOfType(lambdaExpression, UCallExpression.class);
    if (uCallExpression != null) {
      if (!processMethodCallExpression(processor, uCallExpression)) return false;
      if (!processUExpressionParam(processor, uCallExpression)) return false;
      UExpression uExpression = uCallExpression.getArgumentForParameter(0);
      if (uExpression instanceof UCallExpression) {
        return processMethodCallExpression(processor, uExpression);
      }
    }
    return true;
  }

  private static boolean processUExpressionParam(@NotNull Processor<? super PathVariablePsiElement> processor,
                                                 @NotNull UExpression uExpression) {
    UCallExpression uCallExpression = UastUtils.getParentOfType(uExpression, UCallExpression.class);
    if (uCallExpression != null) {
      if (!processMethodCallExpression(processor, uCallExpression)) return false;

      List<UExpression> parameters = uCallExpression.getValueArguments();
      for (UExpression parameter : parameters) {
        // Skipped because the caller has already scanned this expression.
        if (parameter.equals(uExpression)) continue;
        if (!processMethodCallExpression(processor, parameter)) return false;
      }
    }
    return true;
  }

  private static boolean processMethodCallExpression(@NotNull Processor<? super PathVariablePsiElement> processor,
                                                     @Nullable UExpression uExpression) {
    if (uExpression == null) return true;
    UCallExpression uCallExpression = UastUtils.getUCallExpression(uExpression);
    if (uCallExpression != null) {
      // Only calls accepted by the routing pattern are scanned; any other expression leaves the
      // result true.
      if (WebfluxReferenceContributor.methodCallPattern.accepts(uCallExpression)) {
        List<UExpression> valueArguments = uCallExpression.getValueArguments();
        for (UExpression argument : valueArguments) {
          // The facade splits a possibly concatenated argument into its literal hosts, so for
          // "/users/" + "{id}" each literal is scanned on its own.
          UStringConcatenationsFacade uStringConcatenationsFacade = new UStringConcatenationsFacade(argument);
          for (PsiLanguageInjectionHost psiLanguageInjectionHost :
            SequencesKt.asIterable(uStringConcatenationsFacade.getPsiLanguageInjectionHosts())) {
            if (!AnnotationParamSearcherUtils.processPathVariables(psiLanguageInjectionHost, processor)) return false;
          }
        }
      }
    }
    return true;
  }

  private static boolean processRouterExpression(@NotNull Processor<? super PathVariablePsiElement> processor,
                                                 @NotNull UCallExpression uCallExpression) {
    // Only the first argument of a router call is treated as its path, and the references already
    // attached to that literal are handed over instead of the text being parsed again.
    UExpression uLiteralExpression = uCallExpression.getArgumentForParameter(0);
    if (uLiteralExpression != null) {
      // When the first argument yields no injection host, nothing is reported and the method
      // returns true.
      PsiLanguageInjectionHost enclosingLiteralExpression = UastLiteralUtils.getSourceInjectionHost(uLiteralExpression);
      if (enclosingLiteralExpression != null) {
        return AnnotationParamSearcherUtils.processPathVariables(enclosingLiteralExpression.getReferences(), processor);
      }
    }
    return true;
  }

  private static boolean processUCallExpression(@NotNull Processor<? super PathVariablePsiElement> processor,
                                                @Nullable UCallExpression uCallExpression) {
    if (uCallExpression == null) return true;
    // Cases are tried in order: the call is itself a router call; its first argument is a router
    // call; otherwise the search moves to the lambda that encloses the call.
    if (isRouterExpression(uCallExpression)) {
      return processRouterExpression(processor, uCallExpression);
    }
    UExpression parameter = uCallExpression.getArgumentForParameter(0);
    if (parameter instanceof UCallExpression && isRouterExpression((UCallExpression)parameter)) {
      return processRouterExpression(processor, (UCallExpression)parameter);
    }
    else {
      // The fallback handles a handler method referenced from inside a lambda by tracing outward
      // from that lambda.
      ULambdaExpression uLambdaExpression = UastContextKt.getUastParentOfType(uCallExpression.getSourcePsi(), ULambdaExpression.class);
      if (!processLambdaExpression(uLambdaExpression, processor)) return false;
    }
    return true;
  }

  private static class MyPathVariableDefinitionsSearcher implements PathVariableDefinitionsSearcher {
    @Override
    public boolean processDefinitions(@NotNull PsiElement context, @NotNull Processor<? super PathVariablePsiElement> processor) {
      // This first pass covers handlers written inline as lambdas around the context.
      ULambdaExpression uLambdaExpression = UastContextKt.getUastParentOfType(context, ULambdaExpression.class);
      if (!processLambdaExpression(uLambdaExpression, processor)) return false;

      // the handler method may be referenced from router calls declaring the path
      UMethod uMethod = UastContextKt.getUastParentOfType(context, UMethod.class);
      if (uMethod != null) {
        // Each reference to the handler method within its resolve scope is traced to its enclosing
        // call; returning false from the callback stops the iteration.
        MethodReferencesSearch.search(uMethod.getPsi(), uMethod.getPsi().getResolveScope(), true).forEach((PsiReference reference) -> {
          UCallExpression uCallExpression = UastContextKt.getUastParentOfType(reference.getElement(), UCallExpression.class);
          if (uCallExpression != null) {
            return processUCallExpression(processor, uCallExpression);
          }
          return true;
        });
      }
      return true;
    }
  }

  private static boolean isRouterExpression(@Nullable UCallExpression uExpression) {
    // A null call is never treated as a router call.
    return uExpression != null && WebfluxReferenceContributor.methodCallPattern.accepts(uExpression);
  }
}
