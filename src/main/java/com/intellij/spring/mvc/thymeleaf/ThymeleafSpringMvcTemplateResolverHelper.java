/*
 * Derives Thymeleaf template locations from the Spring MVC view resolvers configured for a module.
 * getTemplateResolverPrefixes gathers the prefixes of URL-based resolvers, and
 * getResourcesContextPaths resolves each of those prefixes as a Spring resource path to obtain the
 * file-system items that template paths are looked up against.
 */
package com.intellij.spring.mvc.thymeleaf;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.spring.model.utils.resources.SpringResourcesBuilder;
import com.intellij.spring.model.utils.resources.SpringResourcesUtil;
import com.intellij.spring.mvc.services.SpringMvcService;
import com.intellij.spring.mvc.views.UrlBasedViewResolver;
import com.intellij.thymeleaf.references.paths.ThymeleafViewResolverHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class ThymeleafSpringMvcTemplateResolverHelper extends ThymeleafViewResolverHelper {
  @NotNull
  @Override
  public Set<String> getTemplateResolverPrefixes(@NotNull Module module) {

    // Resolvers of other types are dropped, and equal prefixes from several resolvers collapse
    // into one set entry.
    return SpringMvcService.getInstance().getViewResolvers(module).stream()
           .filter(UrlBasedViewResolver.class::isInstance)
           .map(resolver -> ((UrlBasedViewResolver)resolver).getPrefix())
           .collect(Collectors.toSet());
  }


  @NotNull
  @Override
  public Set<PsiFileSystemItem> getResourcesContextPaths(@NotNull Module module) {
    Set<String> prefixes = getTemplateResolverPrefixes(module);
    // Without any prefix there is nothing to resolve, so resource lookup is skipped entirely.
    if (prefixes.isEmpty()) return Collections.emptySet();

    Set<PsiFileSystemItem> result = new HashSet<>();
    SpringResourcesUtil resourcesUtil = SpringResourcesUtil.getInstance();
    for (String prefix : prefixes) {
      // The trailing slash is trimmed so that a prefix like "/templates/" resolves as the
      // directory "/templates"; every resolved item is kept because the condition accepts all.
      result.addAll(resourcesUtil.getResourceItems(
        resourcesUtil.getReferences(SpringResourcesBuilder.create(module, StringUtil.trimEnd(prefix, "/"), 1)),
        Conditions.alwaysTrue()));
    }
    return result;
  }
}
