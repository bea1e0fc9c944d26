/*
 * Builds a project of one module whose library classes are exactly a given set.
 * `SpringSecurityELVariablesProviderTest` reuses it. The test checks that
 * `SpringSecurityImplicitElVariablesProvider` offers authentication and principal to an element of
 * a JSP file. Each is typed with its library class and located as "Spring Security".
 */
package com.intellij.spring.security.el;

import com.intellij.jsp.source.ELImplicitVariable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.search.GlobalSearchScope;
import org.junit.jupiter.api.Test;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static org.junit.jupiter.api.Assertions.*;

class SpringSecurityImplicitElVariablesProviderTest {
  /** A project of one module, with all files, whose libraries have the given classes. */
  static Project projectWithLibraryClasses(Set<String> classNames) {
    // The module needs the project and the project's file index needs the module. The one-slot
    // array lets the index lambda read the module, which is filled in after the project exists.
    Module[] module = new Module[1];
    Project project = new Project() {
      final ProjectFileIndex index = file -> module[0];
      final JavaPsiFacade facade = new JavaPsiFacade() {
        @Override
        public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
          // The scope is ignored. A class exists only if its name is in the set. Its simple name
          // is the part after the last dot, so "org.springframework.security.core.Authentication"
          // gives "Authentication". A name without a dot is kept whole, since -1 plus 1 is 0.
          return !classNames.contains(qualifiedName) ? null : new PsiClass() {
            @Override public String getName() { return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1); }
            @Override public String getQualifiedName() { return qualifiedName; }
          };
        }
      };
      @Override
      public <T> T getService(Class<T> serviceClass) {
        // The two lookups the providers make are answered, and every other service is null.
        return serviceClass == ProjectFileIndex.class ? serviceClass.cast(index) : serviceClass == JavaPsiFacade.class ? serviceClass.cast(facade) : null;
      }
    };
    module[0] = new Module() {
      @Override public Project getProject() { return project; }
    };
    return project;
  }

  @Test
  void securityVariablesOfTheLibrariesTheModuleHas() {
    Project project = projectWithLibraryClasses(Set.of("org.springframework.security.core.Authentication",
                                                       "org.springframework.security.core.userdetails.UserDetails"));
    VirtualFile page = new VirtualFile() {
      @Override public String getName() { return "index.jsp"; }
      @Override public String getPath() { return "/index.jsp"; }
    };
    PsiFile file = new PsiFile() {
      @Override public VirtualFile getVirtualFile() { return page; }
      @Override public Project getProject() { return project; }
      @Override public String getName() { return page.getName(); }
    };
    PsiElement element = new PsiElement() {
      @Override public PsiFile getContainingFile() { return file; }
    };
    // The variables are compared as a map, so their order does not matter. A repeated name would
    // keep only its last type.
    Map<String, String> types = new TreeMap<>();
    for (PsiVariable variable : new SpringSecurityImplicitElVariablesProvider().getContextVariables(element)) {
      ELImplicitVariable implicit = (ELImplicitVariable)variable;
      types.put(implicit.getName(), implicit.getType().getCanonicalText());
      assertEquals("Spring Security", implicit.getLocationString());
    }
    // Both classes are in the library, so both variables are offered, each typed with its own
    // class.
    assertEquals(Map.of("authentication", "org.springframework.security.core.Authentication",
                        "principal", "org.springframework.security.core.userdetails.UserDetails"), types);
  }
}
