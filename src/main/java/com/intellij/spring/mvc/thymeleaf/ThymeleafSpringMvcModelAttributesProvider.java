/*
 * Exposes the model attributes of Spring MVC controllers as Thymeleaf context variables for
 * elements whose file has a PSI context, as injected fragments do. getContextVariables checks the
 * module, the web libraries and the file context, then passes the host file to getVariables.
 * getVariables collects the variables through SpringMvcUtils and caches the result on that host
 * file, so repeated lookups from the same host reuse one list until PSI or the Spring models
 * change.
 */
package com.intellij.spring.mvc.thymeleaf;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.spring.SpringModificationTrackersManager;
import com.intellij.spring.mvc.SpringMvcLibraryUtil;
import com.intellij.spring.mvc.services.SpringMvcUtils;
import com.intellij.thymeleaf.lang.support.ThymeleafContextVariablesProvider;
import com.intellij.util.CommonProcessors;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies Spring MVC model variables as Thymeleaf context variables.
 */
public class ThymeleafSpringMvcModelAttributesProvider extends ThymeleafContextVariablesProvider {

  @NotNull
  @Override
  public Collection<? extends PsiVariable> getContextVariables(@NotNull PsiElement contextElement) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(contextElement);
    if (module == null) return Collections.emptyList();

    // Any one of Spring MVC, WebFlux or functional routing is enough; the list is empty only when
    // all three are absent.
    if (!(SpringMvcLibraryUtil.hasSpringMvcLibrary(module) || SpringMvcLibraryUtil.hasWebfluxLibrary(module)) &&
        !SpringMvcLibraryUtil.hasSpringMvcFunctionalRoutingLibrary(module)) {
      return Collections.emptyList();
    }

    final PsiFile containingFile = contextElement.getContainingFile();
    if (containingFile == null) return Collections.emptyList();

    // A standalone template file has no context element, so it gets no variables from this
    // provider.
    final PsiElement context = containingFile.getContext();
    if (context == null) return Collections.emptyList();

    // The original file of the host is used so that a non-physical copy, such as one made for
    // completion, shares the cache of the real file.
    return getVariables(context.getContainingFile().getOriginalFile());
  }

  private static Collection<PsiVariable> getVariables(@NotNull PsiFile context) {
    // The cache lives on the host file and is dropped on any PSI modification or when the Spring
    // outer model dependencies change.
    return CachedValuesManager.getCachedValue(context, () -> {
      CommonProcessors.CollectProcessor<PsiVariable> processor = new CommonProcessors.CollectProcessor<>();
      SpringMvcUtils.processVariables(processor, context, null);
      return CachedValueProvider.Result.create(processor.getResults(), PsiModificationTracker.MODIFICATION_COUNT,
                                               SpringModificationTrackersManager.getInstance(context.getProject())
                                                 .getOuterModelsDependencies());
    });
  }
}
