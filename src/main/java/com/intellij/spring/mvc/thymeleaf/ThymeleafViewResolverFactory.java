/*
 * Builds view resolver models for Thymeleaf view resolver beans found in a Spring model. isMine
 * recognizes beans whose class inherits one of the Thymeleaf resolver classes. createViewResolvers
 * then looks for template resolver beans: for an XML bean it follows its templateEngine reference
 * to the engine's templateResolver and templateResolvers properties, for other beans each found
 * template resolver bean becomes a resolver. When no such beans exist and the bean lives in a Java
 * file, it instead scans setPrefix and setSuffix calls in that file. Each result is a
 * UrlBasedViewResolver with the id "thymeleaf" built from a prefix and a suffix.
 */
package com.intellij.spring.mvc.thymeleaf;

import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.spring.CommonSpringModel;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.SpringModelSearchParameters;
import com.intellij.spring.model.utils.SpringModelSearchers;
import com.intellij.spring.model.utils.SpringPropertyUtils;
import com.intellij.spring.model.xml.beans.ListOrSet;
import com.intellij.spring.model.xml.beans.SpringBean;
import com.intellij.spring.model.xml.beans.SpringProperty;
import com.intellij.spring.model.xml.beans.SpringPropertyDefinition;
import com.intellij.spring.mvc.views.UrlBasedViewResolver;
import com.intellij.spring.mvc.views.ViewResolver;
import com.intellij.spring.mvc.views.ViewResolverFactory;
import com.intellij.thymeleaf.references.paths.ThymeleafTemplateResolverMethodsSearchHelper;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomUtil;
import com.intellij.util.xml.GenericAttributeValue;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThymeleafViewResolverFactory extends ViewResolverFactory {

  /**
   * A bean class matches if it inherits either of these, so subclasses of the Thymeleaf resolvers
   * are recognized too.
   */
  private static final String[] ourResolvers = {"org.thymeleaf.spring3.view.ThymeleafViewResolver",
                                                "org.thymeleaf.spring4.view.ThymeleafViewResolver" };

  private static final String VIEW_RESOLVER_ID = "thymeleaf";

  @Override
  protected boolean isMine(@Nullable CommonSpringBean bean, final @NotNull PsiClass beanClass) {
    for (String resolver : ourResolvers) {
      // The inheritance check reads PSI, so it runs inside a read action; the loop stops at the
      // first match.
      if (ReadAction.compute(() -> InheritanceUtil.isInheritor(beanClass, resolver))) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String getBeanClass() {
    return null;
  }

  @Override
  @NotNull
  public Set<ViewResolver> createViewResolvers(@Nullable CommonSpringBean bean, CommonSpringModel model) {
    // Callers must pass a bean here even though isMine accepts a null one, since later steps read
    // its module and file.
    assert bean != null;
    // The model's module is preferred and the bean's own module is only a fallback.
    final Module module = model.getModule() != null ? model.getModule() : bean.getModule();
    if (module == null) return Collections.emptySet();
    final Set<ViewResolver> result = new HashSet<>();

    // The runtime scope is used without test sources.
    GlobalSearchScope scope = GlobalSearchScope.moduleRuntimeScope(module, false);
    final PsiClass applicationContextClass = JavaPsiFacade.getInstance(module.getProject())
      .findClass("org.thymeleaf.templateresolver.ITemplateResolver", scope);
    // If the template resolver interface is not on the module classpath, no Thymeleaf template
    // resolvers can exist, so the result is empty.
    if (applicationContextClass == null) return Collections.emptySet();
    // withInheritors makes beans of any implementing class count, not just beans declared with the
    // interface type itself.
    SpringModelSearchParameters.BeanClass beanClass = SpringModelSearchParameters.byClass(applicationContextClass).withInheritors();
    List<SpringBeanPointer<?>> beans = SpringModelSearchers.findBeans(model, beanClass);
    if (!beans.isEmpty()) {
      // For XML beans the found beans only serve as a signal; the resolvers come from the bean's
      // own property references instead.
      if (bean instanceof SpringBean) {
        result.addAll(getTemplateResolvers((SpringBean) bean));
      }
      else {
        for (SpringBeanPointer<?> resolver : beans) {
          ViewResolver viewResolver = createURLBasedViewResolver(module, resolver);
          result.add(viewResolver);
        }
      }
    }
    else {
      // Fallback for Java configuration: only setPrefix calls inside the bean's own file are
      // searched.
      PsiFile containingFile = bean.getContainingFile();
      if (containingFile instanceof PsiJavaFile) {
          result.addAll(getConfiguredViewResolvers("org.thymeleaf.templateresolver.TemplateResolver", module, 
                                                   GlobalSearchScope.fileScope(containingFile)));
      }
    }
    return result;
  }

  @NotNull
  private static Set<ViewResolver> getConfiguredViewResolvers(@NotNull String templateResolverClassName,
                                                              @NotNull Module module,
                                                              @NotNull SearchScope searchScope) {
    final Set<ViewResolver> result = new HashSet<>();
    final PsiClass templateResolverClass = JavaPsiFacade.getInstance(module.getProject())
      .findClass(templateResolverClassName, GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
    final List<Pair<PsiElement, String>> templateResolverPrefixExpressions =
      ThymeleafTemplateResolverMethodsSearchHelper.getTemplateResolverPrefixExpressions(templateResolverClass, "setPrefix", searchScope);
    for (Pair<PsiElement, String> pair : templateResolverPrefixExpressions) {
      final String prefix = pair.second;
      // Suffixes are looked up only within the method that sets the prefix, which pairs each
      // prefix with the suffixes set next to it; a prefix call outside any method is skipped.
      final PsiMethod method = PsiTreeUtil.getParentOfType(pair.first, PsiMethod.class);
      if (method != null) {
        final Set<String> suffixes;
        suffixes = ThymeleafTemplateResolverMethodsSearchHelper.getTemplateResolverPrefixes(templateResolverClass, "setSuffix",
                                                                                            new LocalSearchScope(method));
        // With no suffix an empty one is used; e.g. setPrefix("/templates/") plus
        // setSuffix(".html") and setSuffix(".htm") in one method yields two resolvers sharing that
        // prefix.
        if (suffixes.isEmpty()) {
          final ViewResolver viewResolver = createURLBasedViewResolver(module, "", prefix);
          result.add(viewResolver);
        }
        else {
          result.addAll(ContainerUtil.map(suffixes, (Function<String, ViewResolver>)suffix -> createURLBasedViewResolver(module, suffix,
                                                                                                                         prefix)));
        }
      }
    }
    return result;
  }

  @NotNull
  public Set<ViewResolver> getTemplateResolvers(@NotNull SpringBean bean) {
    final Set<ViewResolver> result = new HashSet<>();

    // Follows the chain view resolver, then its templateEngine reference, then the engine's
    // template resolver properties; any missing link leaves the result empty.
    final SpringPropertyDefinition definition = bean.getProperty("templateEngine");
    final Module module = bean.getModule();
    if (definition instanceof SpringProperty) {
      GenericAttributeValue<?> ref = ((SpringProperty) definition).getRefAttr();
      SpringBeanPointer<?> beanPointer = (SpringBeanPointer<?>) ref.getValue();
      if (beanPointer != null) {
        CommonSpringBean springBean = beanPointer.getSpringBean();
        if (springBean instanceof SpringBean) {
          final SpringPropertyDefinition templateResolver = ((SpringBean) springBean).getProperty("templateResolver");
          if (templateResolver instanceof SpringProperty) {
            // Both the single templateResolver and the templateResolvers collection are read, so
            // one engine can contribute resolvers from both.
            SpringBeanPointer<?> resolver = ((SpringProperty) templateResolver).getRefValue();
            if (resolver != null) {
              ViewResolver viewResolver = createURLBasedViewResolver(module, resolver);
              result.add(viewResolver);
            }
          }
          final SpringPropertyDefinition templateResolvers = ((SpringBean) springBean).getProperty("templateResolvers");
          if (templateResolvers instanceof SpringProperty) {
            Set<SpringBeanPointer<?>> resolvers = getCollectionPointers((SpringProperty) templateResolvers);
            result.addAll(ContainerUtil.map(resolvers,
                                            (Function<SpringBeanPointer<?>, ViewResolver>)resolver -> createURLBasedViewResolver(module,
                                                                                                                                 resolver)));
          }
        }
      }
    }
    return result;
  }

  public static ViewResolver createURLBasedViewResolver(@NotNull Module module, SpringBeanPointer<?> resolver) {
    CommonSpringBean springBean = resolver.getSpringBean();
    // Prefix and suffix are read as plain string property values of the resolver bean.
    String prefix = SpringPropertyUtils.getPropertyStringValue(springBean, "prefix");
    String suffix = SpringPropertyUtils.getPropertyStringValue(springBean, "suffix");
    return new UrlBasedViewResolver(module, VIEW_RESOLVER_ID, "", prefix, suffix);
  }

  /**
   * The suffix parameter comes before the prefix here, the reverse of the constructor's order, so
   * callers must pass the suffix first.
   */
  public static ViewResolver createURLBasedViewResolver(@NotNull Module module, String suffix, String prefix) {
    return new UrlBasedViewResolver(module, VIEW_RESOLVER_ID, "", prefix, suffix);
  }

  @NotNull
  private static Set<SpringBeanPointer<?>> getCollectionPointers(@NotNull SpringProperty definition) {
    // The linked map keeps the order in which references first appear and drops duplicate
    // pointers; only its keys are used.
    final Map<SpringBeanPointer<?>, DomElement> pointerMap = new LinkedHashMap<>();
    final List<ListOrSet> templateEngines = DomUtil.getChildrenOfType(definition, ListOrSet.class);
    for (ListOrSet list : templateEngines) {
      SpringPropertyUtils.addCollectionReferences(list, pointerMap);
    }
    // The key set view of the map is returned directly.
    return pointerMap.keySet();
  }
}
