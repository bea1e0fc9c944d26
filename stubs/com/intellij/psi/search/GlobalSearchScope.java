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

  /** The module's content, its dependencies' (directly or not) and the class roots of their libraries. */
  public static GlobalSearchScope moduleWithDependenciesAndLibrariesScope(com.intellij.openapi.module.Module module) {
    return moduleScope(module, true, true);
  }

  /**
   * includeTests is ignored in this stub, unlike the platform, where false leaves test sources
   * out.
   */
  public static GlobalSearchScope moduleWithDependenciesAndLibrariesScope(com.intellij.openapi.module.Module module, boolean includeTests) {
    return moduleWithDependenciesAndLibrariesScope(module);
  }

  /** The classes the module runs with: its content, its dependencies' and their libraries'. */
  public static GlobalSearchScope moduleRuntimeScope(com.intellij.openapi.module.Module module, boolean includeTests) {
    return moduleWithDependenciesAndLibrariesScope(module);
  }

  public static GlobalSearchScope moduleWithDependenciesScope(com.intellij.openapi.module.Module module) {
    return moduleScope(module, true, false);
  }

  /** The files of the module (and of the modules it depends on), and of their libraries, where asked. */
  private static GlobalSearchScope moduleScope(com.intellij.openapi.module.Module module, boolean dependencies, boolean libraries) {
    return new GlobalSearchScope() {
      @Override
      public boolean contains(VirtualFile file) {
        java.util.Set<com.intellij.openapi.module.Module> modules = new java.util.LinkedHashSet<>();
        if (dependencies) com.intellij.openapi.module.ModuleUtilCore.getDependencies(module, modules);
        else modules.add(module);
        for (com.intellij.openapi.module.Module each : modules) {
          if (inModule(each, file) || libraries && inLibraries(each, file)) return true;
        }
        return false;
      }

      @Override
      public com.intellij.openapi.project.Project getProject() {
        return module.getProject();
      }
    };
  }

  /** Whether the file is the module's: the project's file index says so, or it is under one of the module's content roots. */
  private static boolean inModule(com.intellij.openapi.module.Module module, VirtualFile file) {
    com.intellij.openapi.project.Project project = module.getProject();
    return project != null && com.intellij.openapi.roots.ProjectFileIndex.getInstance(project).getModuleForFile(file) == module
           || under(file, com.intellij.openapi.roots.ModuleRootManager.getInstance(module).getContentRoots());
  }

  /** Whether the file is under a class root of one of the module's libraries. */
  private static boolean inLibraries(com.intellij.openapi.module.Module module, VirtualFile file) {
    boolean[] found = {false};
    com.intellij.openapi.roots.OrderEnumerator.orderEntries(module).forEachLibrary(
      library -> !(found[0] = under(file, library.getFiles(com.intellij.openapi.roots.OrderRootType.CLASSES))));
    return found[0];
  }

  private static boolean under(VirtualFile file, VirtualFile[] roots) {
    for (VirtualFile root : roots) {
      if (com.intellij.openapi.vfs.VfsUtilCore.isAncestor(root, file, false)) return true;
    }
    return false;
  }

  /**
   * Same as allScope in this stub; the platform's scope also holds files outside the project.
   */
  public static GlobalSearchScope everythingScope(com.intellij.openapi.project.Project project) {
    return allScope(project);
  }

  /** The project's own files: under its content roots or its modules'. */
  public static GlobalSearchScope projectScope(com.intellij.openapi.project.Project project) {
    return projectScope(project, false);
  }

  /** The project's files and its modules' libraries'. */
  public static GlobalSearchScope allScope(com.intellij.openapi.project.Project project) {
    return projectScope(project, true);
  }

  private static GlobalSearchScope projectScope(com.intellij.openapi.project.Project project, boolean libraries) {
    return new GlobalSearchScope() {
      @Override
      public boolean contains(VirtualFile file) {
        com.intellij.openapi.roots.ProjectFileIndex index = com.intellij.openapi.roots.ProjectFileIndex.getInstance(project);
        if (index.isInContent(file) || index.getContentRootForFile(file, false) != null || index.getModuleForFile(file) != null
            || libraries && index.isInLibrary(file)) {
          return true;
        }
        for (com.intellij.openapi.module.Module module : com.intellij.openapi.module.ModuleManager.getInstance(project).getModules()) {
          if (inModule(module, file) || libraries && inLibraries(module, file)) return true;
        }
        return false;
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

  /**
   * Returns the scope unfiltered in this stub; the platform keeps only files of the given types.
   */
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

  /**
   * Always true in this stub; in the platform each kind of scope answers for itself, and a
   * project-only scope leaves libraries out.
   */
  public boolean isSearchInModuleContent(com.intellij.openapi.module.Module aModule) {
    return true;
  }

  public boolean isSearchInLibraries() {
    return true;
  }

  /** The module's own files. */
  public static GlobalSearchScope moduleScope(com.intellij.openapi.module.Module module) {
    return moduleScope(module, false, false);
  }

  public boolean accept(VirtualFile file) {
    return contains(file);
  }
}
