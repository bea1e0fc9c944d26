// Stand-in for the IDE platform's JavaRunConfigurationModule: only what this project calls; finds the run class in the
// module's scope (the whole project without a module).
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collection;
import java.util.List;

public class JavaRunConfigurationModule extends RunConfigurationModule {
  /**
   * The flag is not kept, unlike in the platform, where it decides whether classes in libraries
   * are searched.
   */
  public JavaRunConfigurationModule(Project project, boolean classesInLibraries) {
    super(project);
  }

  public GlobalSearchScope getSearchScope() {
    Module module = getModule();
    return module != null ? GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module) : GlobalSearchScope.allScope(getProject());
  }

  public PsiClass findClass(String qualifiedName) {
    return qualifiedName == null || qualifiedName.isEmpty() ? null : JavaPsiFacade.getInstance(getProject()).findClass(qualifiedName, getSearchScope());
  }

  /** The class of the name; an error when the name is empty (with the message given) or no class has it. */
  public PsiClass checkModuleAndClassName(String className, String expectedClassMessage) throws RuntimeConfigurationException {
    if (className == null || className.isBlank()) throw new RuntimeConfigurationError(expectedClassMessage);
    PsiClass psiClass = findClass(className);
    if (psiClass == null) throw new RuntimeConfigurationError("Class '" + className + "' not found");
    return psiClass;
  }

  /** The modules the class may run in: the one holding it, none when it is not found. */
  public static Collection<Module> getModulesForClass(Project project, String className) {
    PsiClass psiClass = className == null || className.isEmpty() ? null
                        : JavaPsiFacade.getInstance(project).findClass(className, GlobalSearchScope.allScope(project));
    Module module = psiClass == null ? null : ModuleUtilCore.findModuleForPsiElement(psiClass);
    return module == null ? List.of() : List.of(module);
  }
}
