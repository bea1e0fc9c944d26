/*
 * Checks Thymeleaf Spring MVC support in setups where it yields nothing: a template whose module
 * lacks the Spring web classes, a template that has DispatcherServlet but nothing more, and a
 * module with no URL-based view resolver. project() places every file in MODULE and resolves only
 * the listed library class names. template() gives an in-memory HTML page with a th:text
 * expression belonging to that project.
 */
package com.intellij.spring.mvc.thymeleaf;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.testFramework.LightVirtualFile;
import org.junit.jupiter.api.Test;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class ThymeleafSpringMvcTest {
  private static final Module MODULE = new Module() {};

  /** A project whose files all sit in one module that has the given library classes. */
  private static Project project(Set<String> libraryClasses) {
    // Every file maps to MODULE, whatever file is asked about.
    ProjectFileIndex index = file -> MODULE;
    JavaPsiFacade facade = new JavaPsiFacade() {
      @Override
      public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
        // Names not listed count as missing from the classpath. A listed name resolves to a class
        // that knows only its simple name.
        if (!libraryClasses.contains(qualifiedName)) return null;
        return new PsiClass() {
          @Override
          public String getName() { return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1); }
        };
      }
    };
    return new Project() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        if (serviceClass == ProjectFileIndex.class) return serviceClass.cast(index);
        if (serviceClass == JavaPsiFacade.class) return serviceClass.cast(facade);
        return null;
      }
    };
  }

  private static PsiFile template(Project project) {
    // The page content is held in a LightVirtualFile, so lookups that need a virtual file have
    // one.
    VirtualFile virtualFile = new LightVirtualFile("page.html", null, "<p th:text=\"${user}\"/>");
    return new PsiFile() {
      @Override
      public String getName() { return "page.html"; }

      @Override
      public VirtualFile getVirtualFile() { return virtualFile; }

      @Override
      public Project getProject() { return project; }
    };
  }

  @Test
  void moduleWithoutSpringWebLibrariesGetsNoModelVariables() {
    PsiElement element = template(project(Set.of()));
    assertTrue(new ThymeleafSpringMvcModelAttributesProvider().getContextVariables(element).isEmpty());
  }

  @Test
  void springMvcTemplateOutsideAnyHostGetsNoModelVariables() {
    // Having DispatcherServlet on the classpath is not by itself enough to get model variables.
    PsiElement element = template(project(Set.of("org.springframework.web.servlet.DispatcherServlet")));
    assertTrue(new ThymeleafSpringMvcModelAttributesProvider().getContextVariables(element).isEmpty());
  }

  @Test
  void noUrlBasedViewResolverMeansNoTemplateRoots() {
    // MODULE has nothing behind it, so both lookups come back empty instead of failing.
    ThymeleafSpringMvcTemplateResolverHelper helper = new ThymeleafSpringMvcTemplateResolverHelper();
    assertTrue(helper.getTemplateResolverPrefixes(MODULE).isEmpty());
    assertTrue(helper.getResourcesContextPaths(MODULE).isEmpty());
  }
}
