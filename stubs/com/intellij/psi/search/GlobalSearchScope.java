// Stand-in for the IDE platform's GlobalSearchScope: only what this project calls.
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class GlobalSearchScope extends SearchScope {
  public static final GlobalSearchScope EMPTY_SCOPE = new GlobalSearchScope() {
    @Override
    public boolean contains(VirtualFile file) {
      return false;
    }
  };

  public abstract boolean contains(VirtualFile file);

  public static GlobalSearchScope moduleWithDependenciesAndLibrariesScope(com.intellij.openapi.module.Module module) {
    return EMPTY_SCOPE;
  }

  public static GlobalSearchScope moduleWithDependenciesAndLibrariesScope(com.intellij.openapi.module.Module module, boolean includeTests) {
    return moduleWithDependenciesAndLibrariesScope(module);
  }

  /** The classes the module runs with; the stand-in has no module roots, so none. */
  public static GlobalSearchScope moduleRuntimeScope(com.intellij.openapi.module.Module module, boolean includeTests) {
    return EMPTY_SCOPE;
  }

  public static GlobalSearchScope moduleWithDependenciesScope(com.intellij.openapi.module.Module module) {
    return EMPTY_SCOPE;
  }

  public static GlobalSearchScope everythingScope(com.intellij.openapi.project.Project project) {
    return allScope(project);
  }

  /** The project's own files; here the same as allScope. */
  public static GlobalSearchScope projectScope(com.intellij.openapi.project.Project project) {
    return allScope(project);
  }

  public static GlobalSearchScope allScope(com.intellij.openapi.project.Project project) {
    return new GlobalSearchScope() {
      @Override
      public boolean contains(VirtualFile file) {
        return true;
      }

      @Override
      public com.intellij.openapi.project.Project getProject() {
        return project;
      }
    };
  }

  public static GlobalSearchScope filesScope(com.intellij.openapi.project.Project project, java.util.Collection<? extends VirtualFile> files) {
    java.util.Set<VirtualFile> set = new java.util.HashSet<>(files);
    return new GlobalSearchScope() {
      @Override
      public boolean contains(VirtualFile file) {
        return set.contains(file);
      }
    };
  }

  /** The one file. */
  public static GlobalSearchScope fileScope(com.intellij.psi.PsiFile psiFile) {
    VirtualFile virtualFile = psiFile.getVirtualFile();
    return new GlobalSearchScope() {
      @Override
      public boolean contains(VirtualFile file) {
        return file != null && file.equals(virtualFile);
      }
    };
  }

  public static GlobalSearchScope getScopeRestrictedByFileTypes(GlobalSearchScope scope, com.intellij.openapi.fileTypes.FileType... fileTypes) {
    return scope;
  }

  /** The project the scope searches; null for a scope of no project. */
  public com.intellij.openapi.project.Project getProject() {
    return null;
  }

  /** The files in both scopes. */
  public GlobalSearchScope intersectWith(GlobalSearchScope scope) {
    GlobalSearchScope self = this;
    return new GlobalSearchScope() {
      @Override
      public boolean contains(VirtualFile file) {
        return self.contains(file) && scope.contains(file);
      }
    };
  }

  /** The files not in the scope. */
  public static GlobalSearchScope notScope(GlobalSearchScope scope) {
    return new GlobalSearchScope() {
      @Override
      public boolean contains(VirtualFile file) {
        return !scope.contains(file);
      }
    };
  }

  public boolean isSearchInModuleContent(com.intellij.openapi.module.Module aModule) {
    return true;
  }

  public boolean isSearchInLibraries() {
    return true;
  }

  public static GlobalSearchScope moduleScope(com.intellij.openapi.module.Module module) {
    return moduleWithDependenciesAndLibrariesScope(module);
  }

  public boolean accept(VirtualFile file) {
    return contains(file);
  }
}
