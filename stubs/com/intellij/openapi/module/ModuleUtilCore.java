// Stand-in for the IDE platform's ModuleUtilCore: the module of a file, as the project's file index tells.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class ModuleUtilCore {
  public static Module findModuleForPsiElement(PsiElement element) {
    PsiFile file = element.getContainingFile();
    VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    Project project = file == null ? null : file.getProject();
    return virtualFile == null || project == null ? null : ProjectFileIndex.getInstance(project).getModuleForFile(virtualFile);
  }

  public static Module findModuleForFile(VirtualFile file, Project project) {
    return file == null || project == null ? null : ProjectFileIndex.getInstance(project).getModuleForFile(file);
  }

  /** Adds the module and the modules it depends on, directly or not, to the set. */
  public static void getDependencies(Module module, java.util.Set<? super Module> result) {
    if (!result.add(module)) return;
    for (Module dependency : com.intellij.openapi.roots.ModuleRootManager.getInstance(module).getDependencies()) {
      getDependencies(dependency, result);
    }
  }

  public static Module findModuleForFile(com.intellij.psi.PsiFile file) {
    return findModuleForPsiElement(file);
  }
}
