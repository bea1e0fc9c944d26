/*
 * Tests SpringAopEffectiveTypesProvider, which reports the interfaces that aspects introduce
 * through @DeclareParents fields as further types of a Spring bean. Static objects tie a module,
 * project, file and classes together: the project's file index maps every file to MODULE, and its
 * JavaPsiFacade finds only the Aspect annotation class. An AnnotatedElementsSearch executor hands
 * out the aspects list when asked for elements annotated with Aspect. The test registers that
 * executor, passes beans of several types to processEffectiveTypes, and collects the canonical
 * texts reported.
 */
package com.intellij.spring.aop;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.AnnotatedElementsSearch;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.util.QueryExecutor;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** app.Aspect classes carry @Aspect and introduce interfaces through @DeclareParents fields. */
class SpringAopEffectiveTypesProviderTest {
  static final String ASPECT = "org.aspectj.lang.annotation.Aspect", DECLARE_PARENTS = "org.aspectj.lang.annotation.DeclareParents";
  /**
   * Static and reassignable, so the searcher reads whatever the test set. The finally block resets
   * it to empty.
   */
  static List<PsiClass> aspects = List.of();

  /**
   * MODULE and PROJECT refer to each other, but only inside methods that run later, so both fields
   * are set by the time either reference is read.
   */
  static final Module MODULE = new Module() {
    @Override public Project getProject() { return PROJECT; }
  };
  static final Project PROJECT = new Project() {
    final ProjectFileIndex index = file -> MODULE;
    final JavaPsiFacade facade = new JavaPsiFacade() {
      @Override public PsiClass findClass(String name, GlobalSearchScope scope) { return name.equals(ASPECT) ? psiClass(ASPECT) : null; }
    };
    @Override public <T> T getService(Class<T> c) {
      // Any other service is left to Project's default getService.
      return c == ProjectFileIndex.class ? c.cast(index) : c == JavaPsiFacade.class ? c.cast(facade) : Project.super.getService(c);
    }
  };
  static final PsiFile FILE = new PsiFile() {
    @Override public VirtualFile getVirtualFile() {
      return new VirtualFile() {
        @Override public String getName() { return "beans.xml"; }
        @Override public String getPath() { return "/beans.xml"; }
      };
    }
    @Override public Project getProject() { return PROJECT; }
  };
  /**
   * For an annotation other than Aspect the executor answers true with no results. For Aspect it
   * feeds each aspect to the consumer, and allMatch stops at the first one refused and answers
   * false.
   */
  final QueryExecutor<PsiModifierListOwner, AnnotatedElementsSearch.Parameters> searcher = (parameters, consumer) ->
    !parameters.annotationClass().getQualifiedName().equals(ASPECT) || aspects.stream().allMatch(consumer::process);

  static PsiClass psiClass(String qualifiedName, PsiField... fields) {
    return new PsiClass() {
      @Override public String getName() { return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1); }
      @Override public String getQualifiedName() { return qualifiedName; }
      @Override public PsiFile getContainingFile() { return FILE; }
      @Override public PsiField[] getFields() { return fields; }
      // Only classes that have fields carry @Aspect, so the annotation class returned by
      // findClass, which has no fields, does not count as an aspect.
      @Override public PsiAnnotation getAnnotation(String name) { return name.equals(ASPECT) && fields.length > 0 ? annotation(name, null) : null; }
    };
  }

  static PsiAnnotation annotation(String name, String value) {
    return new PsiAnnotation() {
      @Override public String getQualifiedName() { return name; }
      @Override public PsiAnnotationMemberValue findAttributeValue(String attribute) {
        // The value attribute is a literal holding the types pattern. Any other attribute, or a
        // null value, gives null.
        return value != null && attribute.equals("value") ? new PsiLiteralExpression() {
          @Override public Object getValue() { return value; }
        } : null;
      }
    };
  }

  static PsiClassType type(String name) {
    return new PsiClassType() {
      @Override public String getCanonicalText() { return name; }
    };
  }

  /** A @DeclareParents field whose value is the types pattern and whose type is the interface. */
  static PsiField introduction(String typesPattern, String anInterface) {
    // The field's type is built from a class named after the interface, and that is the canonical
    // text the processor collects, such as "app.Auditable".
    PsiClassType type = JavaPsiFacade.getElementFactory(PROJECT).createType(psiClass(anInterface));
    return new PsiField() {
      @Override public PsiType getType() { return type; }
      @Override public PsiAnnotation getAnnotation(String name) { return name.equals(DECLARE_PARENTS) ? annotation(name, typesPattern) : null; }
    };
  }

  static CommonSpringBean bean(PsiType type) {
    return new CommonSpringBean() {
      @Override public PsiFile getContainingFile() { return FILE; }
      @Override public PsiType getBeanType() { return type; }
    };
  }

  @Test
  void introducedInterfacesOfMatchingAspectsAreEffectiveTypesOfTheBean() {
    // app.service.Orders matches "app.service.*" and "app..*" but not "app.web.*", so Auditable
    // and Lockable are expected, in aspect and field order.
    aspects = List.of(psiClass("app.Aspect", introduction("app.service.*", "app.Auditable"), introduction("app.web.*", "app.Tracked")),
                      psiClass("app.OtherAspect", introduction("app..*", "app.Lockable")));
    AnnotatedElementsSearch.EP_NAME.getExtensionList().add(searcher);
    try {
      SpringAopEffectiveTypesProvider provider = new SpringAopEffectiveTypesProvider();
      List<String> types = new ArrayList<>();
      assertTrue(provider.processEffectiveTypes(bean(type("app.service.Orders")), type -> types.add(type.getCanonicalText())));
      assertEquals(List.of("app.Auditable", "app.Lockable"), types);

      // a processor that stops ends the walk and the answer is false
      List<String> first = new ArrayList<>();
      // The processor adds the type and then answers false, so only Auditable is collected and
      // Lockable is never reached.
      assertFalse(provider.processEffectiveTypes(bean(type("app.service.Orders")), type -> first.add(type.getCanonicalText()) && false));
      assertEquals(List.of("app.Auditable"), first);

      // a bean type that is no class type gets nothing
      List<String> none = new ArrayList<>();
      // A primitive int bean type reports nothing, yet the walk still answers true.
      assertTrue(provider.processEffectiveTypes(bean(PsiType.INT), type -> none.add(type.getCanonicalText())));
      assertTrue(none.isEmpty());
    }
    finally {
      // Removing the searcher and resetting aspects run even when an assertion fails, so later
      // tests see neither.
      AnnotatedElementsSearch.EP_NAME.getExtensionList().remove(searcher);
      aspects = List.of();
    }
  }
}
