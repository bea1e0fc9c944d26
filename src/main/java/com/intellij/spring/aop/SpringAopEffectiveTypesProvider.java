/*
 * Finds extra effective types for a Spring bean from AOP introductions, so a bean can be treated
 * as implementing interfaces that aspects add to it. Aspects come from two sources: annotated
 * aspect classes found through JAM, and aspects declared in Spring XML bean files that use the AOP
 * namespace. Each introduction whose types-matching pattern fully accepts the bean's class type
 * passes its implemented interface to the processor. Both aspect collections are cached per
 * module, and a false result from the processor stops the scan and is returned to the caller.
 */
package com.intellij.spring.aop;

import com.intellij.aop.AopAspect;
import com.intellij.aop.AopIntroduction;
import com.intellij.aop.jam.AopAspectImpl;
import com.intellij.aop.psi.AopReferenceHolder;
import com.intellij.aop.psi.PointcutMatchDegree;
import com.intellij.jam.JamService;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.psi.xml.XmlFile;
import com.intellij.spring.SpringManager;
import com.intellij.spring.SpringModificationTrackersManager;
import com.intellij.spring.dom.SpringDomUtils;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanEffectiveTypeProvider;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.spring.model.utils.SpringModelUtils;
import com.intellij.spring.model.xml.beans.Beans;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomService;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpringAopEffectiveTypesProvider extends SpringBeanEffectiveTypeProvider {

  @Override
  public boolean processEffectiveTypes(@NotNull final CommonSpringBean bean, final @NotNull Processor<PsiType> processor) {
    // A bean outside any module gets no extra types; returning true tells the caller to keep
    // processing other providers.
    final Module module = ModuleUtilCore.findModuleForPsiElement(bean.getContainingFile());
    if (module == null) return true;

    final PsiType psiType = bean.getBeanType();
    // Only class types can match a types-matching pattern, so primitive, array or null bean types
    // get nothing added.
    if (psiType instanceof PsiClassType) {
      final Collection<AopAspectImpl> aspects = getJamAspects(module);
      // Annotated aspects are checked before XML aspects; once the processor returns false, the
      // XML aspects are not looked at.
      if (!processAspects(aspects, processor, psiType)) return false;

      final Collection<? extends AopAspect> aopAspects = getXmlAspects(module);
      if (!processAspects(aopAspects, processor, psiType)) return false;
    }

    return true;
  }

  private static boolean processAspects(final @NotNull Collection<? extends AopAspect> aspects, final @NotNull Processor<PsiType> processor,
                                        final @NotNull PsiType psiType) {
    for (AopAspect aspect : aspects) {
      for (AopIntroduction aopIntroduction : aspect.getIntroductions()) {
        final AopReferenceHolder value = aopIntroduction.getTypesMatching().getValue();
        // Only a definite TRUE match counts; any other match degree from the pattern is skipped.
        if (value != null && value.accepts(psiType) == PointcutMatchDegree.TRUE) {
          final PsiClass psiClass = aopIntroduction.getImplementInterface().getValue();
          // An introduction whose interface does not resolve, or resolves to an invalid class,
          // adds nothing and the loop moves on.
          if (psiClass != null && psiClass.isValid()) {
            if(!processor.process(PsiTypesUtil.getClassType(psiClass))) {
              return false;
            }
          }
        }
      }
    }
    return true;
  }

  private static Collection<AopAspectImpl> getJamAspects(final @NotNull Module module) {
    CachedValuesManager cachedValuesManager = CachedValuesManager.getManager(module.getProject());
    // The cache is keyed on the module and is dropped when any aspect's containing file changes or
    // when an outer Spring model dependency changes.
    return cachedValuesManager.getCachedValue(module, () -> {
        final List<AopAspectImpl> elements = JamService.getJamService(module.getProject()).getJamClassElements(AopAspectImpl.ASPECT_META, "org.aspectj.lang.annotation.Aspect", module.getModuleWithDependenciesAndLibrariesScope(true));
        // An aspect class with no containing file adds no dependency, so it is filtered out rather
        // than passed to the cache as null.
        final Set<Object> dependencies = elements.stream().map(aspect -> aspect.getPsiClass().getContainingFile()).filter(Objects::nonNull).collect(Collectors.toSet());
        ContainerUtil.addAll(dependencies, SpringModificationTrackersManager.getInstance(module.getProject()).getOuterModelsDependencies());

        return CachedValueProvider.Result.create(elements, dependencies.toArray());
    });
  }

  public static Set<? extends AopAspect> getXmlAspects(final @NotNull Module module) {
    // Modules with neither a Spring facet nor auto-configured models return an empty set at once,
    // and nothing is cached for them.
    if(!SpringCommonUtils.hasSpringFacet(module) && !SpringModelUtils.getInstance().hasAutoConfiguredModels(module))
      return Collections.emptySet();

    CachedValuesManager cachedValuesManager = CachedValuesManager.getManager(module.getProject());
    return cachedValuesManager.getCachedValue(module, () -> {
      final Set<AopAspect> result = new HashSet<>();
      final Set<DomFileElement<Beans>> elements = getAopNamespacedFileElements(module);
      for (DomFileElement<Beans> element : elements) {
        SpringAopProvider.addAopAspects(result, element.getRootElement());
      }
      // The result depends on the Spring model dependencies of the module and of the distinct XML
      // files the aspects were read from.
      return new CachedValueProvider.Result<>(result, SpringManager.getInstance(module.getProject()).getModelsDependencies(module, elements.stream().map(DomFileElement::getFile).distinct().toArray()));
    });
  }

  private static @NotNull Set<DomFileElement<Beans>> getAopNamespacedFileElements(final @NotNull Module module) {
    final Project project = module.getProject();
    return DomService.getInstance().getDomFileCandidates(Beans.class, GlobalSearchScope.moduleWithDependenciesScope(module)).stream()
          .filter(vf -> ApplicationManager.getApplication().isUnitTestMode() || !isInTestSourceContent(project, vf))
          .map(file -> {
                 final PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
                 // A candidate that is not an XML file, or has no Spring DOM root, maps to null
                 // and is dropped by the next filter.
                 return psiFile instanceof XmlFile ? SpringDomUtils.getSpringDomFileElement((XmlFile)psiFile) : null;
               }
          )
          .filter(Objects::nonNull)
          .filter(element -> SpringDomUtils.hasNamespace(element, "Spring AOP namespace key"))
          .collect(Collectors.toSet());
  }

  private static boolean isInTestSourceContent(final @NotNull Project project, final @Nullable VirtualFile vf) {
    // A null file is counted as not being in test sources, so it passes the filter.
    return vf != null && ProjectRootManager.getInstance(project).getFileIndex().isInTestSourceContent(vf);
  }
}
