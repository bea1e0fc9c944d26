/*
 * Checks SpringFunctionalRoutingUrlMapping's presentation, URL path, navigation and documentation
 * targets, its test for which bean defines it, and its equality. A route expression's parent is a
 * router method inside a shared file, and a bean pointer identifies its bean by a chosen PSI
 * element. When no routing bean method is given, the mapping is tied to the method that encloses
 * the route expression; an explicit method replaces it. Equality depends on the path and the
 * definition element, not on the request methods.
 */
package com.intellij.spring.mvc.functional;

import com.intellij.microservices.url.UrlPath;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.mvc.jam.RequestMethod;
import org.jetbrains.uast.UMethod;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SpringFunctionalRoutingUrlMappingTest {
  interface Method extends PsiMethod, UMethod {}

  static final Project PROJECT = new Project() {};
  /**
   * The file's manager comes from PsiManager.getInstance for the shared project.
   */
  static final PsiFile FILE = new PsiFile() {
    @Override public Project getProject() { return PROJECT; }
    @Override public PsiManager getManager() { return PsiManager.getInstance(PROJECT); }
  };

  /**
   * Each call returns a new method, so two router methods are distinct even though both sit in the
   * same file.
   */
  static Method routerMethod() {
    return new Method() {
      @Override public PsiElement getParent() { return FILE; }
      @Override public PsiFile getContainingFile() { return FILE; }
    };
  }

  /** The route expression inside the router bean method. */
  static PsiElement route(PsiMethod method) {
    return new PsiElement() {
      @Override public PsiElement getParent() { return method; }
      @Override public PsiFile getContainingFile() { return FILE; }
    };
  }

  /**
   * The bean pointer is a lambda whose bean is identified by the given element, which
   * isDefinedInBean compares with the mapping's method.
   */
  static SpringBeanPointer<CommonSpringBean> bean(PsiElement identifying) {
    return () -> new CommonSpringBean() {
      @Override public PsiElement getIdentifyingPsiElement() { return identifying; }
    };
  }

  @Test
  void aRouteMappingShowsItsPathAndBelongsToTheBeanMethodThatDefinesIt() {
    Method routes = routerMethod();
    PsiElement definition = route(routes);
    SpringFunctionalRoutingUrlMapping mapping =
      new SpringFunctionalRoutingUrlMapping("/users/{id}", definition, null, new RequestMethod[]{RequestMethod.GET});

    assertEquals("/users/{id}", mapping.getPresentation());
    // The leading slash yields an empty first segment, so "/users/{id}" splits into "", "users"
    // and "{id}".
    assertEquals(List.of("", "users", "{id}"), mapping.getUrlPath().getSegments());
    assertSame(definition, mapping.getNavigationTarget());
    // With no routing bean method given, the documentation element is the method enclosing the
    // route expression.
    assertSame(routes, mapping.getDocumentationPsiElement());
    assertEquals("/users/{id}", mapping.getPomTarget().getName());
    // Only a bean identified by that same method matches; another router method or a class does
    // not.
    assertTrue(mapping.isDefinedInBean(bean(routes)));
    assertFalse(mapping.isDefinedInBean(bean(routerMethod())));
    assertFalse(mapping.isDefinedInBean(bean(new PsiClass() {
      @Override public String getName() { return "Routes"; }
    })));

    // an explicit routing bean method is the one compared
    Method other = routerMethod();
    SpringFunctionalRoutingUrlMapping inOther = new SpringFunctionalRoutingUrlMapping("/users/{id}", definition, other, new RequestMethod[0]);
    assertTrue(inOther.isDefinedInBean(bean(other)));
    assertFalse(inOther.isDefinedInBean(bean(routes)));
  }

  @Test
  void mappingsAreEqualByPathAndDefinitionWhateverTheirMethods() {
    PsiElement definition = route(routerMethod());
    SpringFunctionalRoutingUrlMapping get = new SpringFunctionalRoutingUrlMapping("/orders", definition, null, new RequestMethod[]{RequestMethod.GET});
    SpringFunctionalRoutingUrlMapping post = new SpringFunctionalRoutingUrlMapping("/orders", definition, null, new RequestMethod[]{RequestMethod.POST});
    // The GET and POST mappings share path and definition, so they are equal and hash alike.
    assertEquals(get, post);
    assertEquals(get.hashCode(), post.hashCode());
    assertNotEquals(get, new SpringFunctionalRoutingUrlMapping("/orders", route(routerMethod()), null, new RequestMethod[0]));
    assertNotEquals(get, new SpringFunctionalRoutingUrlMapping("/orders/{id}", definition, null, new RequestMethod[0]));
    assertEquals(UrlPath.fromExactString("/orders"), get.getUrlPath());
  }
}
