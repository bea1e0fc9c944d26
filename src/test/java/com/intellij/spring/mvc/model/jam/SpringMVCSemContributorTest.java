/*
 * Registers SpringMVCSemContributor's providers in a new SemService and checks the models built
 * for annotated handler methods and parameters. annotation() and byName() give an element exactly
 * the annotations it reports by qualified name. value() gives an attribute both its source text
 * and its constant value, and each model is read back through its JAM key. The handler test covers
 * a mapping's URLs and methods. The parameter test covers which parameter models exist and which
 * do not.
 */
package com.intellij.spring.mvc.model.jam;

import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import com.intellij.semantic.SemService;
import com.intellij.spring.mvc.jam.RequestMethod;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class SpringMVCSemContributorTest {
  /**
   * Package prefix ending in a dot, so WEB + "RequestMapping" is the annotation's qualified name.
   */
  static final String WEB = "org.springframework.web.bind.annotation.";

  static PsiAnnotationMemberValue value(String text, Object value) {
    return new PsiLiteralExpression() {
      // Constant value of the literal. It is null where the attribute is an enum reference, as
      // with RequestMethod.POST.
      @Override public Object getValue() { return value; }
      @Override public String getText() { return text; }
    };
  }

  /** An annotation of the name whose attributes have the given values. */
  static PsiAnnotation annotation(String name, Map<String, PsiAnnotationMemberValue> attributes) {
    return new PsiAnnotation() {
      @Override public String getQualifiedName() { return name; }
      @Override public PsiAnnotationMemberValue findAttributeValue(String attribute) { return attributes.get(attribute); }
    };
  }

  static Map<String, PsiAnnotation> byName(PsiAnnotation... annotations) {
    // toMap throws on a repeated qualified name, so each annotation passed must have its own name.
    return java.util.Arrays.stream(annotations).collect(java.util.stream.Collectors.toMap(PsiAnnotation::getQualifiedName, a -> a));
  }

  @Test
  void handlerMethodsAndTheirParametersGetTheirModels() {
    SemService sem = new SemService();
    // Providers are registered before the lookups, and every getSemElement call below goes through
    // them.
    new SpringMVCSemContributor().registerSemProviders(sem, new Project() {});

    Map<String, PsiAnnotation> methodAnnotations = byName(annotation(WEB + "RequestMapping", Map.of(
      "value", value("\"/orders/{id}\"", "/orders/{id}"), "method", value("RequestMethod.POST", null))));
    PsiMethod handler = new PsiMethod() {
      @Override public PsiAnnotation getAnnotation(String name) { return methodAnnotations.get(name); }
    };
    SpringRequestMapping.MethodMapping mapping = sem.getSemElement(SpringRequestMapping.MethodMapping.META.getJamKey(), handler);
    assertEquals(List.of("/orders/{id}"), mapping.getUrls());
    assertEquals(List.of(RequestMethod.POST), mapping.getMethods());

    Map<String, PsiAnnotation> parameterAnnotations = byName(annotation(WEB + "PathVariable", Map.of()), annotation(WEB + "RequestHeader", Map.of(
      "name", value("\"X-Id\"", "X-Id"))));
    PsiParameter id = new PsiParameter() {
      @Override public String getName() { return "id"; }
      @Override public PsiAnnotation getAnnotation(String name) { return parameterAnnotations.get(name); }
    };
    assertEquals("id", sem.getSemElement(MVCPathVariable.META.getJamKey(), id).getName());
    assertEquals("X-Id", sem.getSemElement(SpringMVCRequestHeader.META.getJamKey(), id).getName());
    // There is no RequestParam annotation, so there is no RequestParam model, and no class mapping
    // is built for a parameter.
    assertNull(sem.getSemElement(SpringMVCRequestParam.META.getJamKey(), id));
    assertNull(sem.getSemElement(SpringRequestMapping.ClassMapping.META.getJamKey(), id));
  }
}
