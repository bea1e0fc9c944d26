/*
 * Tests FunctionalWebClientFramework, which turns WebClient calls found in a class into endpoints
 * made of an HTTP method and a URL. The nested node classes are PSI elements that also implement a
 * UAST interface, and Holder exposes its calls as children, which is how the framework reaches
 * them. uri() builds a UriSpec.uri call on a receiver that carries the HTTP method, and verb()
 * builds the WebClient get/post/put call that starts such a chain. endpoints() renders each found
 * URL as "METHOD url". The tests cover joining to a base URL, competing base URLs, nested classes
 * and the endpoint data the provider reports.
 */
package com.intellij.spring.mvc.functional.webClient;

import com.intellij.microservices.endpoints.EndpointTypes;
import com.intellij.microservices.endpoints.EndpointsProvider;
import com.intellij.microservices.url.Authority;
import com.intellij.microservices.url.UrlTargetInfo;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.spring.mvc.functional.webClient.functional.FunctionalWebClientFramework;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UQualifiedReferenceExpression;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A class calling WebClient, made of stand-in PSI that is its own UAST. */
class FunctionalWebClientFrameworkTest {
  static final String CLIENT = "org.springframework.web.reactive.function.client.WebClient";

  static class Node implements PsiElement {
    /**
     * Filled by Holder. getChildren copies the list into a new array on every call.
     */
    final List<PsiElement> children = new ArrayList<>();
    @Override public PsiElement[] getChildren() { return children.toArray(PsiElement[]::new); }
  }

  static class Const extends Node implements UExpression {
    /**
     * What evaluate() returns. Null marks an expression with no constant value, such as
     * HttpMethod.DELETE or the non-constant uri argument.
     */
    final Object value;
    final String text;
    Const(Object value, String text) { this.value = value; this.text = text; }
    @Override public Object evaluate() { return value; }
    @Override public String getText() { return text; }
  }

  static class Call extends Node implements UCallExpression {
    final PsiMethod method;
    final UExpression receiver;
    final List<UExpression> arguments;
    Call(UExpression receiver, PsiMethod method, UExpression... arguments) {
      this.receiver = receiver;
      this.method = method;
      this.arguments = List.of(arguments);
    }
    @Override public PsiMethod resolve() { return method; }
    @Override public UExpression getReceiver() { return receiver; }
    @Override public List<UExpression> getValueArguments() { return arguments; }
  }

  static class Qualified extends Node implements UQualifiedReferenceExpression {
    final UExpression selector;
    Qualified(UExpression selector) { this.selector = selector; }
    @Override public UExpression getReceiver() { return null; }
    @Override public UExpression getSelector() { return selector; }
  }

  static class Holder extends Node implements UClass {
    Holder(PsiElement... calls) { children.addAll(List.of(calls)); }
  }

  /**
   * Each call builds a new class and a new method, so methods can only be told apart by class name
   * and method name, never by identity.
   */
  static PsiMethod method(String className, String name) {
    PsiClass aClass = new PsiClass() {
      @Override public String getQualifiedName() { return className; }
      // Simple name after the last dot, e.g. "UriSpec" for CLIENT + ".UriSpec". A name without a
      // dot stays whole, since lastIndexOf gives -1 and substring starts at 0.
      @Override public String getName() { return className.substring(className.lastIndexOf('.') + 1); }
    };
    return new PsiMethod() {
      @Override public String getName() { return name; }
      @Override public PsiClass getContainingClass() { return aClass; }
    };
  }

  static Call uri(UExpression receiver, Object value) {
    // The argument text is the value in quotes, so "/users" reads like a string literal in source.
    // A null value has the text "null", but evaluate() still returns null.
    return new Call(receiver, method(CLIENT + ".UriSpec", "uri"), new Const(value, "\"" + value + "\""));
  }

  static Call verb(String name) {
    // Has no receiver, so this call begins the chain that a following uri call is made on.
    return new Call(null, method(CLIENT, name));
  }

  static List<String> endpoints(Holder holder) {
    List<String> result = new ArrayList<>();
    for (WebClientUrl url : new FunctionalWebClientFramework().getEndpoints(new WebClientHolder(holder))) {
      result.add(url.getHttpMethod() + " " + url.getUrl());
    }
    return result;
  }

  @Test
  void requestsAreJoinedToTheClientsBaseUrl() {
    // Exactly one base URL is present here, and it ends with a slash.
    Call create = new Call(null, method(CLIENT, "create"), new Const("http://localhost:8080/api/", "\"...\""));
    Call get = uri(new Qualified(verb("get")), "/users");
    Call delete = uri(new Call(null, method(CLIENT, "method"), new Const(null, "HttpMethod.DELETE")), "users/1");
    Call post = uri(verb("post"), "https://other.example/x");
    Call unknownMethod = uri(null, "/plain");
    Call notConstant = uri(verb("get"), null);
    Call otherApi = new Call(null, method("org.example.Client", "uri"), new Const("/other", "\"/other\""));

    Holder holder = new Holder(create, get, delete, post, unknownMethod, notConstant, otherApi);

    assertEquals(List.of("GET http://localhost:8080/api/users", "DELETE http://localhost:8080/api/users/1",
                         "POST https://other.example/x", "null http://localhost:8080/api/plain"), endpoints(holder));
  }

  @Test
  void severalBaseUrlsLeaveTheUriAsWritten() {
    Call create = new Call(null, method(CLIENT, "create"), new Const("http://a", "\"http://a\""));
    // A second base URL, set through Builder.baseUrl, makes the base ambiguous, so "/items" stays
    // unjoined.
    Call baseUrl = new Call(null, method(CLIENT + ".Builder", "baseUrl"), new Const("http://b", "\"http://b\""));
    Holder holder = new Holder(create, baseUrl, uri(verb("put"), "/items"));
    assertEquals(List.of("PUT /items"), endpoints(holder));
  }

  @Test
  void aNestedClassKeepsItsRequestsAndBaseUrlToItself() {
    Call create = new Call(null, method(CLIENT, "create"), new Const("http://b", "\"http://b\""));
    Holder nested = new Holder(create, uri(verb("get"), "/inner"));
    // The outer search does not enter the nested holder. Only /outer is found, joined to the outer
    // create's base, while the nested class uses its own base.
    Holder outer = new Holder(new Call(null, method(CLIENT, "create"), new Const("http://a", "\"http://a\"")), uri(verb("get"), "/outer"), nested);
    assertEquals(List.of("GET http://a/outer"), endpoints(outer));
    assertEquals(List.of("GET http://b/inner"), endpoints(nested));
  }

  @Test
  @SuppressWarnings("unchecked")
  void aRequestIsAnHttpClientEndpointWithItsUrlTarget() {
    // The provider is looked up as a registered extension, so this test also depends on that
    // registration.
    FunctionalWebClientFramework provider = EndpointsProvider.EP_NAME.findExtension(FunctionalWebClientFramework.class);
    assertEquals(EndpointTypes.HTTP_CLIENT_TYPE, provider.getEndpointType());
    WebClientHolder holder = new WebClientHolder(new Holder(uri(verb("get"), "http://users-svc:8080/users/{id}")));
    WebClientUrl url = provider.getEndpoints(holder).iterator().next();
    // Endpoint data is requested by the URL_TARGET_INFO key's name and comes back as an iterable
    // of targets.
    UrlTargetInfo target = ((Iterable<UrlTargetInfo>)provider.getEndpointData(holder, url, EndpointsProvider.URL_TARGET_INFO.getName())).iterator().next();
    assertEquals(List.of("http://"), target.getSchemes());
    assertEquals(List.of(new Authority.Exact("users-svc:8080")), target.getAuthorities());
    // The empty first segment stands for the leading slash, and the template variable {id} stays a
    // segment of its own.
    assertEquals(List.of("", "users", "{id}"), target.getPath().getSegments());
    assertEquals(Set.of("GET"), target.getMethods());
  }
}
