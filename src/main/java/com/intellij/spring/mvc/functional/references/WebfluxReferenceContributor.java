/*
 * Registers reference providers for functional routing code. The first string argument of a
 * request-predicate call links to path variables, and the first argument of
 * ServerRequest.pathVariable links to the names those templates declare. Reactive and servlet
 * flavours are both matched: each class name sits in a two-element array, and the patterns join
 * one method pattern per entry with or.
 */
package com.intellij.spring.mvc.functional.references;

import com.intellij.microservices.utils.pathVariables.PathVariableReferenceProvider;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.patterns.StandardPatterns;
import com.intellij.patterns.uast.UCallExpressionPattern;
import com.intellij.patterns.uast.UastPatterns;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.UastReferenceRegistrar;

import org.jetbrains.annotations.NotNull;

/**
 * References of functional routes: the path variables of the path templates given to the request predicates
 * ({@code GET("/users/{id}")}), and the names read with {@code request.pathVariable("id")} in their handlers.
 */
public final class WebfluxReferenceContributor extends PsiReferenceContributor {
  /**
   * Both entries are read by index in methodCallPattern, so adding a third class also needs a
   * third branch there.
   */
  private static final String[] REQUEST_PREDICATES_CLASSES = {
    "org.springframework.web.reactive.function.server.RequestPredicates",
    "org.springframework.web.servlet.function.RequestPredicates"};
  /**
   * Read by index in PATH_VARIABLE_CALL_PATTERN, paired the same way as the predicate classes.
   */
  private static final String[] SERVER_REQUEST_CLASSES = {
    "org.springframework.web.reactive.function.server.ServerRequest",
    "org.springframework.web.servlet.function.ServerRequest"};

  /**
   * Calls of the request predicates, of servlet or reactive routes, that take a path.
   */
  public static final UCallExpressionPattern methodCallPattern = UastPatterns.callExpression().withResolvedMethod(
    StandardPatterns.<PsiMethod>or(PsiJavaPatterns.psiMethod().definedInClass(REQUEST_PREDICATES_CLASSES[0]),
                                   PsiJavaPatterns.psiMethod().definedInClass(REQUEST_PREDICATES_CLASSES[1])), false);

  /**
   * Unlike methodCallPattern, which takes any method of the predicate classes, this matches only
   * methods named pathVariable.
   */
  private static final UCallExpressionPattern PATH_VARIABLE_CALL_PATTERN = UastPatterns.callExpression().withResolvedMethod(
    StandardPatterns.<PsiMethod>or(PsiJavaPatterns.psiMethod().withName("pathVariable").definedInClass(SERVER_REQUEST_CLASSES[0]),
                                   PsiJavaPatterns.psiMethod().withName("pathVariable").definedInClass(SERVER_REQUEST_CLASSES[1])), false);

  @Override
  public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
    // Argument 0 of a matching predicate call, e.g. "/users/{id}" in GET("/users/{id}"), gets the
    // path-variable provider, and only when it is an injection host expression.
    UastReferenceRegistrar.registerUastReferenceProvider(registrar,
                                                         UastPatterns.injectionHostUExpression().callParameter(0, methodCallPattern),
                                                         PathVariableReferenceProvider.TO_PATH_VARIABLE,
                                                         PsiReferenceRegistrar.DEFAULT_PRIORITY);
    // Argument 0 of request.pathVariable("id") gets the server-request provider, at the same
    // default priority.
    UastReferenceRegistrar.registerUastReferenceProvider(registrar,
                                                         UastPatterns.injectionHostUExpression().callParameter(0, PATH_VARIABLE_CALL_PATTERN),
                                                         ServerRequestPathVariableReferenceProvider.INSTANCE,
                                                         PsiReferenceRegistrar.DEFAULT_PRIORITY);
  }
}
