/*
 * Builds the call route(GET("/users/{id}"), request -> request.pathVariable(...)) and asks the
 * reference registry for references on its string literals. Call wires each argument's parent to
 * itself, so the tree is assembled bottom-up and a literal can reach its enclosing calls through
 * getParent. The path literal gets a reference, and a pathVariable argument resolves to the
 * matching template variable or to null when the template has no such name. A path passed to a GET
 * method of a class outside RequestPredicates gets no references.
 */
package com.intellij.spring.mvc.functional.references;

import com.intellij.microservices.url.parameters.PathVariablePsiElement;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.ULambdaExpression;
import org.jetbrains.uast.expressions.UInjectionHost;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** route(GET("/users/{id}"), request -> request.pathVariable(...)) made of stand-in PSI that is its own UAST. */
class WebfluxReferenceContributorTest {
  /**
   * The parent is set by an enclosing Call's constructor or assigned directly, and stays null at
   * the top of the tree.
   */
  static class Node implements PsiElement {
    PsiElement parent;
    @Override public PsiElement getParent() { return parent; }
  }

  static class Literal extends Node implements PsiLanguageInjectionHost, UInjectionHost {
    final String text;
    /**
     * Starts empty and is replaced only by attachReferences.
     */
    PsiReference[] references = PsiReference.EMPTY_ARRAY;
    Literal(String text) { this.text = text; }
    @Override public String getText() { return text; }
    @Override public PsiReference[] getReferences() { return references; }
  }

  static class Call extends Node implements UCallExpression {
    final PsiMethod method;
    final List<UExpression> arguments = new ArrayList<>();
    /**
     * Setting each argument's parent before storing it lets a literal walk up to the call that
     * takes it.
     */
    Call(PsiMethod method, Node... arguments) {
      this.method = method;
      for (Node argument : arguments) {
        argument.parent = this;
        this.arguments.add((UExpression)argument);
      }
    }
    @Override public List<UExpression> getValueArguments() { return arguments; }
    @Override public PsiMethod resolve() { return method; }
  }

  static class Lambda extends Node implements ULambdaExpression {
  }

  static PsiMethod method(String className, String name) {
    PsiClass aClass = new PsiClass() {
      @Override public String getQualifiedName() { return className; }
      // The simple name is the text after the last dot, e.g. "ServerRequest" from the full
      // ServerRequest name.
      @Override public String getName() { return className.substring(className.lastIndexOf('.') + 1); }
    };
    return new PsiMethod() {
      @Override public String getName() { return name; }
      @Override public PsiClass getContainingClass() { return aClass; }
    };
  }

  static final String SERVER = "org.springframework.web.reactive.function.server.";

  /** Attaches to the literal the references the host's registry gives it. */
  static void attachReferences(Literal literal) {
    literal.references = ReferenceProvidersRegistry.getReferencesFromProviders(literal);
  }

  @Test
  void pathVariableReadInTheHandlerResolvesToTheRoutesTemplate() {
    Literal path = new Literal("\"/users/{id}\"");
    Literal known = new Literal("\"id\"");
    Literal unknown = new Literal("\"name\"");
    Lambda handler = new Lambda();
    // Each pathVariable call is parented to the lambda directly rather than being an argument, so
    // its literal reaches the lambda and then the route call.
    new Call(method(SERVER + "ServerRequest", "pathVariable"), known).parent = handler;
    new Call(method(SERVER + "ServerRequest", "pathVariable"), unknown).parent = handler;
    // The lambda becomes route's second argument, so both pathVariable literals share the route
    // call whose first argument holds the path template.
    new Call(method(SERVER + "RouterFunctions", "route"), new Call(method(SERVER + "RequestPredicates", "GET"), path), handler);

    for (Literal literal : List.of(path, known, unknown)) attachReferences(literal);

    // The path template literal gets exactly one reference.
    assertEquals(1, path.references.length);
    // The literal "id" names the template's {id} variable, so its reference resolves to a
    // path-variable element named "id".
    PsiElement target = known.references[0].resolve();
    assertInstanceOf(PathVariablePsiElement.class, target);
    assertEquals("id", ((PathVariablePsiElement)target).getName());
    // "name" still gets a reference, but with no {name} in the template it resolves to null.
    assertNull(unknown.references[0].resolve());
  }

  @Test
  void pathOfACallOutsideTheRequestPredicatesGetsNoReferences() {
    Literal path = new Literal("\"/users/{id}\"");
    // The GET method here belongs to org.example.Routes rather than RequestPredicates, so the
    // registry attaches nothing to its path.
    new Call(method("org.example.Routes", "GET"), path);
    attachReferences(path);
    assertEquals(0, path.references.length);
  }
}
