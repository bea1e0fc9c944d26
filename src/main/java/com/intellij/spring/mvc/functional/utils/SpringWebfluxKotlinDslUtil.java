package com.intellij.spring.mvc.functional.utils;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.spring.mvc.functional.SpringFunctionalRoutingUrlMapping;
import com.intellij.spring.mvc.jam.RequestMethod;
import com.intellij.spring.mvc.mapping.UrlMappingElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UastUtils;

/**
 * The routes of the Kotlin router DSL: {@code router { "/api".nest { GET("/users", handler) } }}. A route is a call of
 * an HTTP-method function of RouterFunctionDsl with a known path, under the paths of the DSL nests around it.
 */
public final class SpringWebfluxKotlinDslUtil {
  private static final String REACTIVE_ROUTER_FUNCTION_DSL = "org.springframework.web.reactive.function.server.RouterFunctionDsl";
  private static final String SERVLET_ROUTER_FUNCTION_DSL = "org.springframework.web.servlet.function.RouterFunctionDsl";

  private SpringWebfluxKotlinDslUtil() {
  }

  /** The DSL nest calls in the context's scope. */
  public static @NotNull Set<UCallExpression> getKotlinDslNestCallExpressions(@NotNull FunctionalMvcProcessingContext context) {
    return SpringMvcFunctionalSearchers.findMethodsCalls(SpringMvcFunctionalSearchers.findRouterFunctionDslNestMethods(context.module),
                                                         context.searchScope);
  }

  /**
   * Hands each route of the context flavour's DSL (WebFlux or servlet) in the context's scope to the processor; false
   * when the processor stopped it.
   */
  public static boolean processKotlinDsl(@NotNull Processor<UrlMappingElement> processor, @NotNull FunctionalMvcProcessingContext context) {
    PsiClass dsl = SpringCommonUtils.findLibraryClass(context.module, context.reactive ? REACTIVE_ROUTER_FUNCTION_DSL : SERVLET_ROUTER_FUNCTION_DSL);
    // Without the DSL class in the module's libraries there are no DSL routes; true keeps the
    // caller's walk going.
    if (dsl == null) return true;
    // The nest methods are found once per DSL and reused to climb the parents of every route call.
    List<PsiMethod> nestMethods = List.of(SpringMvcFunctionalSearchers.findMethods(SpringMvcFunctionalSearchers.NEST_METHOD_NAME, dsl));
    for (SpringMvcFunctionalRequestPredicateMethods method : SpringMvcFunctionalRequestPredicateMethods.values()) {
      PsiMethod[] routeMethods = SpringMvcFunctionalSearchers.findMethods(method.getMethodName(), dsl);
      for (UCallExpression call : SpringMvcFunctionalSearchers.findMethodsCalls(routeMethods, context.searchScope)) {
        // Argument 0 is the route's path. A call whose path is not known text, or has no source
        // element, is skipped rather than mapped.
        UExpression pathExpression = call.getArgumentForParameter(0);
        String path = SpringFunctionalRoutingUastUtil.getUExpressionText(pathExpression);
        PsiElement definition = pathExpression == null ? null : pathExpression.getSourcePsi();
        if (path == null || definition == null) continue;
        String url = join(getNestPath(call, nestMethods), path);
        // A controller is given only when the context's definition scope is a method; otherwise
        // the mapping has none.
        PsiMethod controller = ObjectUtils.tryCast(context.controllerDefinitionScope, PsiMethod.class);
        // One mapping per route call, with exactly the single request method of the enum constant.
        if (!processor.process(new SpringFunctionalRoutingUrlMapping(url, definition, controller, new RequestMethod[]{method.getType()}))) {
          // A processor refusal ends the whole walk, including the HTTP methods not yet searched.
          return false;
        }
      }
    }
    return true;
  }

  /** The paths of the DSL nest calls around the call, outer first ("/api" then "/v1" gives "/api/v1"). */
  private static String getNestPath(UCallExpression call, List<PsiMethod> nestMethods) {
    String path = "";
    // Climbs through every enclosing call, not only the direct parent, so router { } and other
    // non-nest calls between nests are passed over.
    for (UCallExpression parent = UastUtils.getParentOfType(call, UCallExpression.class); parent != null;
         parent = UastUtils.getParentOfType(parent, UCallExpression.class)) {
      if (nestMethods.contains(parent.resolve())) {
        // The nest path is the receiver string of "/api".nest { }. A nest whose receiver text is
        // unknown adds nothing, but the nests outside it still apply.
        String nestPath = SpringFunctionalRoutingUastUtil.getUExpressionText(parent.getReceiver());
        if (nestPath != null) path = join(nestPath, path);
      }
    }
    return path;
  }

  /** The two paths with exactly one slash between them. */
  private static String join(String parent, String path) {
    // An empty path leaves the parent unchanged. An empty parent still gets a leading slash:
    // join("", "users") gives "/users".
    if (path.isEmpty()) return parent;
    boolean parentSlash = parent.endsWith("/"), pathSlash = path.startsWith("/");
    // "/api/" + "/v1" drops one slash, "/api" + "v1" inserts one; all three cases give "/api/v1".
    return parentSlash && pathSlash ? parent + path.substring(1) : parentSlash || pathSlash ? parent + path : parent + "/" + path;
  }
}
