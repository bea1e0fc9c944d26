/*
 * Checks the variables and root methods that `SpringSecurityELContextVariables` offers to an
 * expression written inside a method-security annotation. `expressionIn` builds a chain of
 * elements: expression, then through its context a literal, then annotation, method and `FILE`.
 * The extension has to climb that chain to find the annotation and the method's parameters. `FILE`
 * lies in `MODULE` through the file index. The facade finds only MethodSecurityExpressionRoot,
 * whose sole method is `HAS_PERMISSION`. The test covers a plain PreFilter, a PreFilter whose
 * filterTarget names a missing parameter, and an annotation that is not a security annotation.
 */
package com.intellij.spring.security.el;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLiteral;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UMethod;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class SpringSecurityELContextVariablesTest {
  /**
   * `getProject` reads `PROJECT` only when it is called, so the later declaration of `PROJECT` is
   * no problem.
   */
  static final Module MODULE = new Module() {
    @Override public Project getProject() { return PROJECT; }
  };
  static final PsiMethod HAS_PERMISSION = new PsiMethod() {
    @Override public String getName() { return "hasPermission"; }
  };
  static final Project PROJECT = new Project() {
    final ProjectFileIndex index = file -> MODULE;
    final JavaPsiFacade facade = new JavaPsiFacade() {
      @Override public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
        if (!qualifiedName.equals("org.springframework.security.access.expression.method.MethodSecurityExpressionRoot")) return null;
        return new PsiClass() {
          @Override public String getName() { return "MethodSecurityExpressionRoot"; }
          @Override public PsiMethod[] getMethods() { return new PsiMethod[]{HAS_PERMISSION}; }
        };
      }
    };
    @Override public <T> T getService(Class<T> serviceClass) {
      return serviceClass == ProjectFileIndex.class ? serviceClass.cast(index) : serviceClass == JavaPsiFacade.class ? serviceClass.cast(facade) : null;
    }
  };
  static final PsiFile FILE = new PsiFile() {
    @Override public VirtualFile getVirtualFile() {
      return new VirtualFile() {
        @Override public String getName() { return "UserService.java"; }
        @Override public String getPath() { return "/UserService.java"; }
      };
    }
    @Override public Project getProject() { return PROJECT; }
  };

  /**
   * Each of these joins a PSI type with its UAST counterpart, so one object passes casts to either
   * side.
   */
  interface Method extends PsiMethod, UMethod {}
  interface Annotation extends PsiAnnotation, UAnnotation {
    @Override String getQualifiedName();
  }
  interface Literal extends PsiLiteral, PsiAnnotationMemberValue, UElement {}

  /**
   * The type is a class reference whose canonical text is the given string, generic arguments
   * included, for example "java.util.List<app.User>".
   */
  static PsiParameter parameter(String name, String type) {
    return new PsiParameter() {
      @Override public String getName() { return name; }
      @Override public PsiType getType() { return new PsiType.PsiClassReferenceType(type); }
    };
  }

  /** An expression element inside the value of the annotation on a method with the parameters. */
  static PsiElement expressionIn(String annotationName, Map<String, String> attributes, PsiParameter... parameters) {
    Method method = new Method() {
      @Override public PsiParameterList getParameterList() {
        return new PsiParameterList() {
          @Override public PsiParameter[] getParameters() { return parameters; }
        };
      }
      @Override public PsiElement getParent() { return FILE; }
    };
    Annotation annotation = new Annotation() {
      @Override public String getQualifiedName() { return annotationName; }
      @Override public PsiElement getParent() { return method; }
      // An attribute missing from the map yields null. A present one yields a literal whose value
      // is the raw string, as filterTarget is at the second call.
      @Override public PsiAnnotationMemberValue findAttributeValue(String name) {
        String value = attributes.get(name);
        return value == null ? null : (Literal)new Literal() {
          @Override public Object getValue() { return value; }
        };
      }
    };
    Literal literal = new Literal() {
      @Override public PsiElement getParent() { return annotation; }
      @Override public PsiFile getContainingFile() { return FILE; }
    };
    // The expression has a context but no parent, so the literal, and everything above it, can
    // only be reached through `getContext`.
    return new PsiElement() {
      @Override public PsiElement getContext() { return literal; }
    };
  }

  @Test
  void preFilterExpressionSeesTheParametersTheFilterObjectAndTheMethodSecurityRoot() {
    SpringSecurityELContextVariables extension = new SpringSecurityELContextVariables();
    PsiParameter users = parameter("users", "java.util.List<app.User>");
    PsiElement expression = expressionIn("org.springframework.security.access.prepost.PreFilter", Map.of(), users);

    // The result is copied into a list so its entries can be read by position.
    List<? extends PsiVariable> variables = List.copyOf(extension.getContextVariables(expression));
    assertEquals(2, variables.size());
    // Method parameters come first, then `filterObject`.
    assertSame(users, variables.get(0));
    assertEquals("filterObject", ((com.intellij.psi.PsiNamedElement)variables.get(1)).getName());
    // `filterObject` takes the element type of the collection parameter: List<app.User> gives
    // app.User.
    assertEquals("app.User", variables.get(1).getType().getCanonicalText());
    // The root methods are exactly the methods of MethodSecurityExpressionRoot as found through
    // the facade.
    assertEquals(List.of(HAS_PERMISSION), List.copyOf(extension.getRootMethods(expression)));

    // filterTarget names a parameter that is not there: no filterObject
    PsiElement targeted = expressionIn("org.springframework.security.access.prepost.PreFilter", Map.of("filterTarget", "others"),
                                       users, parameter("ids", "java.util.Set<java.lang.Long>"));
    // "others" matches neither users nor ids. Only the two parameters remain, and no
    // `filterObject` is added.
    assertEquals(2, extension.getContextVariables(targeted).size());
    // an annotation that is no security annotation gives nothing
    assertTrue(extension.getContextVariables(expressionIn("app.Audited", Map.of(), users)).isEmpty());
    // With an unknown annotation the root methods are empty too, even though the root class can be
    // found.
    assertTrue(extension.getRootMethods(expressionIn("app.Audited", Map.of(), users)).isEmpty());
  }
}
