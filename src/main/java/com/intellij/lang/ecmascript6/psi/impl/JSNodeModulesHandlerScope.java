/*
 * Search scope that delegates to a base scope and then narrows it. A file inside a node_modules
 * package must belong to a dependency declared in a package.json above the context file, and must
 * not be a package whose typings are declared through @types. contains answers from two
 * per-instance caches and only on a miss runs the base scope, the node-module structure lookup and
 * one of two overridable hooks. The caches are never cleared, so each file's answer is fixed for
 * the life of the instance.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager;
import com.intellij.lang.javascript.modules.NodeModuleUtil;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.CompactVirtualFileSet;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.DelegatingGlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSNodeModulesHandlerScope extends DelegatingGlobalSearchScope {
  @NotNull private final Project myProject;
  /**
   * Names of every dependency declared in package.json files enclosing the context file.
   */
  @NotNull private final Set<String> myModules;
  @NotNull private final Set<String> myExcludedPackages;
  /**
   * Cache of files already found to be in scope.
   */
  private final Set<VirtualFile> myContainingFiles = new CompactVirtualFileSet();
  private final Set<VirtualFile> myExcludedFiles = new CompactVirtualFileSet();
  @Nullable protected final JSModuleStatusOwner.ModuleStatus myStatus;

  public JSNodeModulesHandlerScope(@NotNull Project project,
                                   @NotNull VirtualFile contextFile,
                                   @NotNull GlobalSearchScope baseScope,
                                   @Nullable JSModuleStatusOwner.ModuleStatus status) {
    super(baseScope);
    myProject = project;
    myModules = getAcceptableModules(project, contextFile);
    myExcludedPackages = getExcludedModules(myModules);
    myStatus = status;
  }

  @Override
  public final boolean contains(@NotNull VirtualFile file) {
    // Positive and negative results are both cached, so each file is evaluated at most once.
    if (myContainingFiles.contains(file)) return true;
    if (myExcludedFiles.contains(file)) return false;

    boolean result = containsWithoutCache(file);
    if (result) {
      myContainingFiles.add(file);
    }
    else {
      myExcludedFiles.add(file);
    }
    return result;
  }

  private boolean containsWithoutCache(@NotNull VirtualFile file) {
    if (!super.contains(file)) return false;
    NodeModuleUtil.NodeModuleStructure structure = NodeModuleUtil.getNodeModuleStructure(myProject, file);
    // A file with no node-module structure is treated as a project file; otherwise the
    // package-based hook decides.
    return structure == null ? isAcceptableProjectFile(file) : isAcceptableNodeModulesFile(file, structure);
  }

  protected boolean isAcceptableProjectFile(@NotNull VirtualFile toCheck) {
    return true;
  }

  protected boolean isAcceptableNodeModulesFile(@NotNull VirtualFile toCheck,
                                                @NotNull NodeModuleUtil.NodeModuleStructure structure) {
    String packageName = structure.getPackageName();
    // An @types package is rejected unless its own name or its original package name is declared.
    if (structure.isFromTypes() && !myModules.contains(packageName) &&
        !myModules.contains(
          structure.getOriginalPackageName()
        )) {
      return false;
    }
    // A declared package is still rejected when a declared @types entry maps to it. With an empty
    // dependency set every node_modules file is rejected.
    return (myModules.contains(packageName) || myModules.contains(structure.getOriginalPackageName())) &&
           !myExcludedPackages.contains(packageName);
  }

  private static Set<String> getExcludedModules(@NotNull Set<String> moduleNames) {
    Set<String> toRemove = new HashSet<>();
    for (String name : moduleNames) {
      if (name.startsWith("@types/")) {
        // The prefix is removed before conversion, so "@types/node" passes "node" to
        // convertScopedTypesName.
        String realName = ES6CreateImportUtil.convertScopedTypesName(name.substring("@types/".length()));
        toRemove.add(realName);
      }
    }
    return toRemove;
  }

  @NotNull
  public static Set<String> getAcceptableModules(@NotNull Project project, @NotNull VirtualFile contextFile) {
    PackageJsonFileManager manager = PackageJsonFileManager.getInstance(project);
    Set<VirtualFile> files = manager.getValidPackageJsonFiles();
    // No valid package.json files means no dependencies, so the default hook accepts no
    // node_modules file.
    if (files.isEmpty()) return Collections.emptySet();

    Set<String> moduleNames = new HashSet<>();
    for (VirtualFile file : files) {
      VirtualFile directory = file.getParent();
      // Only package.json files whose directory strictly encloses the context file contribute, so
      // nested packages add their dependencies to those of outer ones.
      if (VfsUtilCore.isAncestor(directory, contextFile, true)) {
        PackageJsonData data = PackageJsonData.getOrCreate(file);
        moduleNames.addAll(data.getAllDependencies());
      }
    }
    return moduleNames;
  }
}
