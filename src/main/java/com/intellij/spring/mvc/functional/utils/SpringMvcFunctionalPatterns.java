package com.intellij.spring.mvc.functional.utils;

import com.intellij.patterns.PsiClassPattern;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.patterns.StandardPatterns;
import com.intellij.patterns.uast.UCallExpressionPattern;
import com.intellij.patterns.uast.UastPatterns;

/**
 * The calls of functional routing, servlet and reactive: {@code RouterFunctions.nest/route}, {@code andNest/andRoute}
 * on a router function and {@code nest} on a router builder; and the router classes themselves.
 */
public final class SpringMvcFunctionalPatterns {
  /**
   * Both prefixes end in a dot so that a short class name can be appended.
   */
  private static final String SERVLET = "org.springframework.web.servlet.function.";
  private static final String REACTIVE = "org.springframework.web.reactive.function.server.";

  /**
   * A nested class is written with a dot, as in RouterFunctions.Builder, which is the form its
   * qualified name takes.
   */
  public static final PsiClassPattern ROUTER_CLASSES_PATTERN = PsiJavaPatterns.psiClass().withQualifiedName(StandardPatterns.string().oneOf(
    SERVLET + "RouterFunctions", SERVLET + "RouterFunctions.Builder", SERVLET + "RouterFunction", SERVLET + "RequestPredicates",
    REACTIVE + "RouterFunctions", REACTIVE + "RouterFunctions.Builder", REACTIVE + "RouterFunction", REACTIVE + "RequestPredicates"));

  /**
   * nest and route are matched on the RouterFunctions class, and andNest and andRoute on a
   * RouterFunction. nest is also matched on a builder.
   */
  public static final UCallExpressionPattern NEST_METHOD_PATTERN = call(SpringMvcFunctionalSearchers.NEST_METHOD_NAME, "RouterFunctions");
  public static final UCallExpressionPattern AND_NEST_METHOD_PATTERN = call(SpringMvcFunctionalSearchers.AND_NEST_METHOD_NAME, "RouterFunction");
  public static final UCallExpressionPattern ROUTE_METHOD_PATTERN = call(SpringMvcFunctionalSearchers.ROUTE_METHOD_NAME, "RouterFunctions");
  public static final UCallExpressionPattern AND_ROUTE_METHOD_PATTERN = call(SpringMvcFunctionalSearchers.AND_ROUTE_METHOD_NAME, "RouterFunction");
  public static final UCallExpressionPattern NEST_METHOD_IN_BUILDER_PATTERN = call(SpringMvcFunctionalSearchers.NEST_METHOD_NAME, "RouterFunctions.Builder");

  private SpringMvcFunctionalPatterns() {
  }

  /** A call of the method declared in the servlet or reactive router class of the short name. */
  private static UCallExpressionPattern call(String methodName, String routerClass) {
    // Both flavours share their method names, so one pattern covers servlet and reactive routers.
    // The short class name is joined to each package: "RouterFunction" matches
    // org.springframework.web.servlet.function.RouterFunction and its reactive counterpart.
    return UastPatterns.callExpression().withMethodName(StandardPatterns.string().oneOf(methodName))
      .withReceiver(PsiJavaPatterns.psiClass().withQualifiedName(StandardPatterns.string().oneOf(SERVLET + routerClass, REACTIVE + routerClass)));
  }
}
