/*
 * Checks ThymeleafViewResolverFactory: which resolver classes it claims, how template-resolver
 * beans become URL-based view resolvers, and the order of suffix and prefix. psiClass() builds
 * classes with given supertypes. module() gives a module whose JavaPsiFacade resolves only the
 * listed classes. model() wraps bean classes as beans of a Spring model on that module.
 */
package com.intellij.spring.mvc.thymeleaf;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.spring.CommonSpringModel;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.mvc.views.UrlBasedViewResolver;
import com.intellij.spring.mvc.views.ViewResolver;
import org.junit.jupiter.api.Test;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class ThymeleafViewResolverFactoryTest {
  final ThymeleafViewResolverFactory factory = new ThymeleafViewResolverFactory();
  /**
   * Passed as the view-resolver bean to createViewResolvers. It carries no configuration of its
   * own.
   */
  final CommonSpringBean viewResolverBean = new CommonSpringBean() {};

  static PsiClass psiClass(String qualifiedName, PsiClass... supers) {
    return new PsiClass() {
      @Override public String getName() { return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1); }
      @Override public String getQualifiedName() { return qualifiedName; }
      // Supertypes are returned as given, so each class declares its inheritance one explicit
      // level at a time.
      @Override public PsiClass[] getSupers() { return supers; }
    };
  }

  /** A module whose classpath has the given classes. */
  static Module module(PsiClass... classes) {
    JavaPsiFacade facade = new JavaPsiFacade() {
      @Override public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
        for (PsiClass aClass : classes) {
          // Matched by qualified name in the order given, and the first match wins. With no
          // classes at all, every lookup gives null.
          if (aClass.getQualifiedName().equals(qualifiedName)) return aClass;
        }
        return null;
      }
    };
    Project project = new Project() {
      @Override public <T> T getService(Class<T> serviceClass) {
        return serviceClass == JavaPsiFacade.class ? serviceClass.cast(facade) : null;
      }
    };
    return new Module() {
      @Override public Project getProject() { return project; }
    };
  }

  static CommonSpringModel model(Module module, PsiClass... beanClasses) {
    return new CommonSpringModel() {
      @Override public Module getModule() { return module; }
      @Override public Collection<SpringBeanPointer<?>> getAllCommonBeans() {
        return List.of(beanClasses).stream().<SpringBeanPointer<?>>map(beanClass -> new SpringBeanPointer<CommonSpringBean>() {
          // A new bean on every call. Only the bean class differs between beans.
          @Override public CommonSpringBean getSpringBean() { return new CommonSpringBean() {}; }
          @Override public PsiClass getBeanClass() { return beanClass; }
        }).toList();
      }
    };
  }

  @Test
  void handlesTheThymeleafViewResolversOfSpring3And4Only() {
    // A subclass of the spring4 resolver is claimed through its supertype, and the spring3
    // resolver is claimed directly. The spring5 resolver is not claimed.
    assertTrue(factory.isMine(null, psiClass("app.MyResolver", psiClass("org.thymeleaf.spring4.view.ThymeleafViewResolver"))));
    assertTrue(factory.isMine(null, psiClass("org.thymeleaf.spring3.view.ThymeleafViewResolver")));
    assertFalse(factory.isMine(null, psiClass("org.thymeleaf.spring5.view.ThymeleafViewResolver")));
  }

  @Test
  void eachTemplateResolverBeanGivesAUrlBasedViewResolver() {
    PsiClass resolverInterface = psiClass("org.thymeleaf.templateresolver.ITemplateResolver");
    Module module = module(resolverInterface);
    PsiClass templateResolver = psiClass("app.TemplateResolver", resolverInterface);
    // Only app.TemplateResolver has ITemplateResolver as a supertype, so one of the two beans
    // yields a resolver.
    Set<ViewResolver> resolvers = factory.createViewResolvers(viewResolverBean, model(module, templateResolver, psiClass("app.Other")));
    assertEquals(1, resolvers.size());
    assertInstanceOf(UrlBasedViewResolver.class, resolvers.iterator().next());

    // With ITemplateResolver missing from the module, even the implementing bean yields no
    // resolver.
    assertTrue(factory.createViewResolvers(viewResolverBean, model(module(), templateResolver)).isEmpty());
  }

  @Test
  void theSuffixComesBeforeThePrefix() {
    // The suffix comes first and the prefix second: ".html" is the suffix, and "/templates/" is
    // read back as the prefix.
    assertEquals("/templates/", ((UrlBasedViewResolver)ThymeleafViewResolverFactory.createURLBasedViewResolver(module(), ".html", "/templates/")).getPrefix());
  }
}
