// Stand-in for the IDE platform's DomJavaUtil: only what this project calls; classes are looked up from the file's module.
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

public final class DomJavaUtil {
  private DomJavaUtil() {
  }

  /** The class of the name seen from the file: from its module with dependencies and libraries, else the whole project. */
  public static PsiClass findClass(String name, DomFileElement<?> fileElement) {
    if (fileElement.getFile() == null) return null;
    Module module = fileElement.getModule();
    GlobalSearchScope scope = module != null ? GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module)
                                             : GlobalSearchScope.allScope(fileElement.getFile().getProject());
    return JavaPsiFacade.getInstance(fileElement.getFile().getProject()).findClass(name, scope);
  }
}
