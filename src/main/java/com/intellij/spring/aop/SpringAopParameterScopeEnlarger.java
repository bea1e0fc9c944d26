/*
 * Widens where a method parameter can be used, so that searches for it also cover Spring XML bean
 * files that declare the AOP or TX namespace. Only parameters of methods that could be intercepted
 * qualify: the method must not be a constructor, private, static, abstract or final, and its class
 * must be a Spring bean candidate. The set of matching files is cached per module and rebuilt
 * after any PSI change.
 */
package com.intellij.spring.aop;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.UseScopeEnlarger;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.spring.dom.SpringDomUtils;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.spring.model.xml.beans.Beans;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class SpringAopParameterScopeEnlarger extends UseScopeEnlarger {
  @Override
  public SearchScope getAdditionalUseScope(@NotNull final PsiElement element) {
    // Returning null means no extra scope; any element that is not a parameter, or has no module,
    // gets none.
    if (!(element instanceof PsiParameter)) return null;

    final Module module = ModuleUtilCore.findModuleForPsiElement(element);
    if (module == null) return null;

    final PsiParameter parameter = (PsiParameter)element;
    final PsiElement declarationScope = parameter.getDeclarationScope();
    // Parameters of lambdas, catch blocks or loops have a declaration scope that is not a method,
    // so they are left alone.
    if (!(declarationScope instanceof PsiMethod)) return null;
    final PsiMethod method = (PsiMethod)declarationScope;
    if (method.isConstructor() || method.hasModifierProperty(PsiModifier.PRIVATE) || method
      .hasModifierProperty(PsiModifier.STATIC) || method.hasModifierProperty(PsiModifier.ABSTRACT) || method.hasModifierProperty(PsiModifier.FINAL)) {
      return null;
    }
    final PsiClass psiClass = method.getContainingClass();
    if (!SpringCommonUtils.isSpringBeanCandidateClass(psiClass)) return null;
    
    final Project project = module.getProject();
    // The cache is keyed on the module, not on the parameter, so every qualifying parameter in a
    // module gets the same file scope.
    return (SearchScope)CachedValuesManager.getManager(project).getCachedValue(module, () -> {
        GlobalSearchScope moduleScope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module);
        List<DomFileElement<Beans>> fileElements = DomService.getInstance().getFileElements(Beans.class, project, moduleScope);
        Set<VirtualFile> files = new HashSet<>();
        for (DomFileElement<Beans> domFileElement : fileElements) {
          if (SpringDomUtils.hasNamespace(domFileElement, "Spring AOP namespace key") ||
              SpringDomUtils.hasNamespace(domFileElement, "Spring TX namespace key")) {
            // A bean file with no virtual file cannot be part of a file scope and is skipped.
            ContainerUtil.addIfNotNull(files, domFileElement.getFile().getVirtualFile());
          }
        }
        // With no matching files the cached value is null, so no extra scope is added; the
        // MODIFICATION_COUNT dependency drops the cache after any PSI change.
        return CachedValueProvider.Result.createSingleDependency(files.isEmpty() ? null : GlobalSearchScope.filesScope(project, files), 
                                                                 PsiModificationTracker.MODIFICATION_COUNT);
    });
  }
}
