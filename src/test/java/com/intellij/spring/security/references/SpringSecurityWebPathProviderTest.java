/*
 * Checks that `SpringSecurityWebPathProvider` resolves a string literal to a login or logout URL
 * of its module. This works only once the module's libraries contain Authentication and
 * FilterChainProxy. The URLs come from the combined Spring model, which holds one bean pointer to
 * `HTTP`, of class `FILTER_CHAIN_PROXY`. `HTTP` has one form login whose URL is /auth. The facade
 * reads the mutable `libraryClasses` at each lookup, so the test switches the library on by
 * reassigning it and switches it off again in a finally block.
 */
package com.intellij.spring.security.references;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.spring.SpringManager;
import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.security.model.xml.FormLogin;
import com.intellij.spring.security.model.xml.Http;
import com.intellij.util.xml.GenericAttributeValue;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class SpringSecurityWebPathProviderTest {
  /**
   * Shared mutable state read by the facade. Anything that changes it must set it back, or later
   * lookups see the changed set.
   */
  static Set<String> libraryClasses = Set.of();

  static PsiClass psiClass(String qualifiedName) {
    return new PsiClass() {
      // The name is the full qualified name, not the part after the last dot.
      @Override public String getName() { return qualifiedName; }
      @Override public String getQualifiedName() { return qualifiedName; }
    };
  }

  static final PsiClass FILTER_CHAIN_PROXY = psiClass("org.springframework.security.web.FilterChainProxy");
  static final Module MODULE = new Module() {
    @Override public Project getProject() { return PROJECT; }
  };
  /** One http element in the beans XML, with a form login processed at /auth. */
  static final Http HTTP = new Http() {
    @Override public List<FormLogin> getFormLogins() {
      GenericAttributeValue<String> url = () -> "/auth";
      // One form login whose URL attribute yields "/auth".
      return List.of(() -> url);
    }
  };
  static final Project PROJECT = new Project() {
    final ProjectFileIndex index = file -> MODULE;
    final JavaPsiFacade facade = new JavaPsiFacade() {
      @Override public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
        if (!libraryClasses.contains(qualifiedName)) return null;
        // Hands back the same `FILTER_CHAIN_PROXY` object that the bean pointer reports as its
        // class, so the two compare as identical.
        return qualifiedName.equals(FILTER_CHAIN_PROXY.getQualifiedName()) ? FILTER_CHAIN_PROXY : psiClass(qualifiedName);
      }
    };
    final SpringManager springManager = new SpringManager() {
      @Override public SpringModel getCombinedModel(Module module) {
        return new SpringModel() {
          @Override public Collection<SpringBeanPointer<?>> getAllCommonBeans() {
            return List.of(new SpringBeanPointer<Http>() {
              @Override public Http getSpringBean() { return HTTP; }
              @Override public PsiClass getBeanClass() { return FILTER_CHAIN_PROXY; }
            });
          }
        };
      }
    };
    @Override public <T> T getService(Class<T> serviceClass) {
      if (serviceClass == ProjectFileIndex.class) return serviceClass.cast(index);
      if (serviceClass == JavaPsiFacade.class) return serviceClass.cast(facade);
      // Only the file index, the PSI facade and the Spring manager are answered; every other
      // service is null.
      return serviceClass == SpringManager.class ? serviceClass.cast(springManager) : null;
    }
  };
  static final PsiFile FILE = new PsiFile() {
    @Override public VirtualFile getVirtualFile() {
      return new VirtualFile() {
        @Override public String getName() { return "login.jsp"; }
        @Override public String getPath() { return "/login.jsp"; }
      };
    }
    @Override public Project getProject() { return PROJECT; }
  };

  static PsiElement literal(String text) {
    return new PsiElement() {
      // The text is wrapped in double quotes like a Java string literal, which is why
      // `createReferences` is given offset 1 and the unquoted path.
      @Override public String getText() { return '"' + text + '"'; }
      @Override public PsiFile getContainingFile() { return FILE; }
    };
  }

  @Test
  void loginAndLogoutUrlsOfTheModuleResolveAndAreOffered() {
    SpringSecurityWebPathProvider provider = new SpringSecurityWebPathProvider();
    List<PsiReference> none = new ArrayList<>();
    libraryClasses = Set.of();
    // With no library classes the provider still returns true, but it adds no reference.
    assertTrue(provider.createReferences(literal("/auth"), 1, "/auth", none, false));
    assertTrue(none.isEmpty());

    libraryClasses = Set.of("org.springframework.security.core.Authentication", FILTER_CHAIN_PROXY.getQualifiedName());
    try {
      PsiElement auth = literal("/auth");
      List<PsiReference> references = new ArrayList<>();
      assertTrue(provider.createReferences(auth, 1, "/auth", references, false));
      assertEquals(1, references.size());
      // A URL found in the model resolves to the literal itself.
      assertSame(auth, references.get(0).resolve());
      // the form login's own URL, and the default logout URL since no logout is configured
      assertEquals(List.of("/auth", "/j_spring_security_logout"),
                   Arrays.stream(references.get(0).getVariants()).map(v -> ((LookupElementBuilder)v).getLookupString()).toList());

      List<PsiReference> other = new ArrayList<>();
      provider.createReferences(literal("/home"), 1, "/home", other, false);
      // For a path the model does not know, a reference is still added, but it does not resolve.
      assertNull(other.get(0).resolve());
      // `getPathReference` gives null for /auth with this element.
      assertNull(provider.getPathReference("/auth", auth));
    }
    finally {
      // Resets the shared set even after a failed assertion.
      libraryClasses = Set.of();
    }
  }
}
