/*
 * Checks how WebClientUtils finds the WebClient URI API in a project: the qualifying uri methods
 * of UriSpec, and the UriSpec class itself. PROJECT resolves only URI_SPEC_CLASS_NAME, to
 * URI_SPEC. URI_SPEC offers three uri overloads that differ only in parameter types, which shows
 * which overload counts as a URL method. The WebTestClient lookups come back empty because no such
 * class resolves in PROJECT.
 */
package com.intellij.spring.mvc.functional.webClient;

import com.intellij.microservices.cache.ScopedCacheValueHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class WebClientUtilsTest {
  /**
   * Read from the code under test, so the facade answers exactly the name that WebClientUtils asks
   * for.
   */
  static final String URI_SPEC_CLASS_NAME = WebClientUtilsKt.URI_SPEC_CLASS_NAME;

  /**
   * Builds a method whose parameters are class-reference types named by the given strings. The
   * name is a readable label rather than "uri", so no match here can rest on getName.
   */
  static PsiMethod uri(String name, String... parameterTypes) {
    PsiParameter[] parameters = new PsiParameter[parameterTypes.length];
    for (int i = 0; i < parameterTypes.length; i++) {
      // Array and vararg types are given as plain reference names, e.g. "java.lang.Object[]" for
      // Object....
      PsiType type = new PsiType.PsiClassReferenceType(parameterTypes[i]);
      parameters[i] = new PsiParameter() {
        @Override public PsiType getType() { return type; }
      };
    }
    PsiParameterList list = new PsiParameterList() {
      @Override public PsiParameter[] getParameters() { return parameters; }
    };
    return new PsiMethod() {
      @Override public PsiParameterList getParameterList() { return list; }
      @Override public String getName() { return name; }
    };
  }

  static final PsiMethod BY_STRING = uri("uri(String, Object...)", "java.lang.String", "java.lang.Object[]");
  static final PsiMethod BY_URI = uri("uri(URI)", "java.net.URI");
  static final PsiMethod NO_ARGS = uri("uri()");

  static final PsiClass URI_SPEC = new PsiClass() {
    @Override public String getName() { return "UriSpec"; }

    @Override public String getQualifiedName() { return URI_SPEC_CLASS_NAME; }

    @Override
    public PsiMethod[] findMethodsByName(String name, boolean checkBases) {
      // Answers only when base classes are searched too. A lookup that skipped them would find no
      // uri methods at all.
      return name.equals("uri") && checkBases ? new PsiMethod[]{BY_STRING, BY_URI, NO_ARGS} : new PsiMethod[0];
    }
  };

  static final Project PROJECT = new Project() {
    final JavaPsiFacade facade = new JavaPsiFacade() {
      @Override
      public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
        return qualifiedName.equals(URI_SPEC_CLASS_NAME) ? URI_SPEC : null;
      }
    };

    @Override
    public <T> T getService(Class<T> serviceClass) {
      // Any service other than JavaPsiFacade comes back as null.
      return serviceClass == JavaPsiFacade.class ? serviceClass.cast(facade) : null;
    }
  };

  @Test
  void webClientUrlMethodsAreTheUriOverloadsTakingAStringFirst() {
    // Only the overload whose first parameter is a String counts. uri(URI) and the no-argument
    // uri() are left out.
    assertEquals(List.of(BY_STRING), WebClientUtils.INSTANCE.getFunctionalClientUrlApiMethods(PROJECT));
    assertEquals(List.of(), WebClientUtils.INSTANCE.getWebTestClientUrlApiMethods(PROJECT));
  }

  @Test
  void apiClassesAreTheUriSpecsInTheHoldersScope() {
    ScopedCacheValueHolder<Object> holder = new ScopedCacheValueHolder<>() {
      @Override public Project getProject() { return PROJECT; }
      // The scope is the whole project, so URI_SPEC is visible to the lookup.
      @Override public GlobalSearchScope getApiSearchScope() { return GlobalSearchScope.allScope(PROJECT); }
    };
    assertEquals(List.of(URI_SPEC), WebClientUtils.INSTANCE.getFunctionalApiClasses(holder));
    assertEquals(List.of(), WebClientUtils.INSTANCE.getWebTestClientApiClasses(holder));
  }
}
