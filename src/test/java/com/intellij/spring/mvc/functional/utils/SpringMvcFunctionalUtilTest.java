/*
 * Exercises processRouterFunctionUrlMappingsWithoutSpringModel, which is given only a module and
 * collects router-function URL mappings by searching for references to route-building methods. The
 * module leads to a project whose JavaPsiFacade returns the two classes in classes. Their GET and
 * nest methods are the methods searched for. searcher is registered with MethodReferencesSearch
 * and reports one reference for each recorded call to the searched method, with the reference's
 * element parented to that call. mappings() renders each mapping as "METHOD path", and tearDown
 * removes searcher so one test's calls cannot reach the next.
 */
package com.intellij.spring.mvc.functional.utils;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.*;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.MethodReferencesSearch;
import com.intellij.spring.mvc.jam.RequestMethod;
import com.intellij.spring.mvc.mapping.UrlMappingElement;
import com.intellij.util.QueryExecutor;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UExpression;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SpringMvcFunctionalUtilTest {
  static class Element extends UserDataHolderBase implements PsiElement {
    /**
     * The tree is linked upward through this field. The tests reach surrounding calls and nest
     * blocks only by way of getParent.
     */
    PsiElement parent;
    String text;

    @Override public PsiElement getParent() { return parent; }
    @Override public String getText() { return text; }
  }

  static class Literal extends Element implements UExpression {
    /**
     * The value is wrapped in double quotes, as a string literal's source text is. The expected
     * paths show that the quotes do not end up in the URL.
     */
    Literal(String value) { text = '"' + value + '"'; }
  }

  static class Lambda extends Element implements UExpression {
  }

  static class Call extends Element implements UCallExpression {
    final PsiMethod target;
    final UExpression receiver;
    final List<UExpression> arguments;

    Call(PsiMethod target, UExpression receiver, Element... arguments) {
      this.target = target;
      this.receiver = receiver;
      this.arguments = java.util.Arrays.stream(arguments).map(UExpression.class::cast).toList();
      // Each argument points back to this call, so from a lambda argument the call it is passed to
      // can be reached.
      for (Element argument : arguments) argument.parent = this;
    }

    @Override public PsiMethod resolve() { return target; }
    @Override public UExpression getReceiver() { return receiver; }
    @Override public List<UExpression> getValueArguments() { return arguments; }
  }

  /**
   * The method is known only by its name. Two methods with the same name remain different objects.
   */
  static PsiMethod method(String name) {
    return new PsiMethod() {
      @Override public String getName() { return name; }
    };
  }

  static PsiClass psiClass(PsiMethod... methods) {
    return new PsiClass() {
      @Override public String getName() { return "C"; }
      // Returns the given methods whose name matches, whatever checkBases says. This is how GET
      // and nest are found by name.
      @Override public PsiMethod[] findMethodsByName(String name, boolean checkBases) {
        return java.util.Arrays.stream(methods).filter(m -> m.getName().equals(name)).toArray(PsiMethod[]::new);
      }
    };
  }

  /**
   * predicatesGet and dslGet share the name GET but are separate instances, and the searcher
   * compares by identity, so searching one never reports calls recorded for the other.
   */
  final PsiMethod predicatesGet = method("GET"), dslGet = method("GET"), dslNest = method("nest");
  final Map<String, PsiClass> classes = Map.of("org.springframework.web.servlet.function.RequestPredicates", psiClass(predicatesGet),
                                               "org.springframework.web.servlet.function.RouterFunctionDsl", psiClass(dslGet, dslNest));
  final List<Call> calls = new ArrayList<>();
  final QueryExecutor<PsiReference, MethodReferencesSearch.SearchParameters> searcher = (parameters, consumer) -> {
    for (Call call : calls) {
      // Identity comparison: only calls whose target is the very method being searched produce
      // references.
      if (call.target != parameters.method()) continue;
      Element name = new Element();
      // The reference element is a new child of the call, so one step up through getParent reaches
      // the call.
      name.parent = call;
      // Stops as soon as the consumer wants no more results and passes that on by returning false.
      if (!consumer.process(new PsiReference() {
        @Override public PsiElement getElement() { return name; }
        @Override public PsiElement resolve() { return call.target; }
      })) return false;
    }
    return true;
  };
  final Project project = new Project() {
    final JavaPsiFacade facade = new JavaPsiFacade() {
      @Override public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) { return classes.get(qualifiedName); }
    };
    // Only JavaPsiFacade is served. Any other service request gets null.
    @Override public <T> T getService(Class<T> c) { return c == JavaPsiFacade.class ? c.cast(facade) : null; }
  };
  final Module module = new Module() {
    @Override public Project getProject() { return project; }
  };

  List<String> mappings() {
    // Registered just before the search so MethodReferencesSearch consults searcher. tearDown
    // takes it out after each test.
    MethodReferencesSearch.EP_NAME.getExtensionList().add(searcher);
    List<String> result = new ArrayList<>();
    SpringMvcFunctionalUtil.processRouterFunctionUrlMappingsWithoutSpringModel((UrlMappingElement mapping) -> {
      // A mapping with several request methods contributes one line per method. For example, GET
      // and POST on /x give "GET /x" and "POST /x".
      for (RequestMethod method : mapping.getMethod()) result.add(method + " " + mapping.getPresentation());
      return true;
    }, module);
    return result;
  }

  @AfterEach
  void tearDown() {
    MethodReferencesSearch.EP_NAME.getExtensionList().remove(searcher);
  }

  @Test
  void requestPredicateCallsGiveTheirPaths() {
    // A RequestPredicates.GET call with no receiver contributes its literal argument as the whole
    // path.
    calls.add(new Call(predicatesGet, null, new Literal("/users")));
    assertEquals(List.of("GET /users"), mappings());
  }

  @Test
  void kotlinDslRoutesTakeThePathsOfTheNestsAroundThem() {
    // Each nest call takes its path as receiver and the inner block as argument, as in "/v1".nest
    // { ... }. The route sits in the lambda of nest("/v1"), which sits in the lambda of
    // nest("/api/"). Prefixes join outermost first with a single slash at each boundary: "/api/" +
    // "/v1" + "users" gives /api/v1/users.
    Call route = new Call(dslGet, null, new Literal("users"));
    Lambda lambda = new Lambda();
    route.parent = lambda;
    Call inner = new Call(dslNest, new Literal("/v1"), lambda);
    Lambda outerLambda = new Lambda();
    inner.parent = outerLambda;
    // The outer nest call is not kept in a variable. It is reachable only as outerLambda's parent,
    // which its constructor sets.
    new Call(dslNest, new Literal("/api/"), outerLambda);
    // Only the route is recorded, so the reference search finds the route alone. The nest paths
    // have to come from walking its parents.
    calls.add(route);
    assertEquals(List.of("GET /api/v1/users"), mappings());
  }
}
