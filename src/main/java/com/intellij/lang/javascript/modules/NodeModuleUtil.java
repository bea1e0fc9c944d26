package com.intellij.lang.javascript.modules;

import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a file lies among installed Node.js packages: node_modules/name or node_modules/@scope/name, and the typings
 * packages node_modules/@types/name (node_modules/@types/scope__name for a scoped package).
 */
public final class NodeModuleUtil {
  public static final String NODE_MODULES = "node_modules";
  public static final String TYPES = "@types";

  private NodeModuleUtil() {
  }

  /**
   * The package a file belongs to.
   */
  public static final class NodeModuleStructure {
    /**
     * The node_modules folder the package is installed in.
     */
    @NotNull public final VirtualFile nodeModules;
    /**
     * The package's own folder.
     */
    @NotNull public final VirtualFile moduleDirectory;
    /**
     * The folder that module names of the package's files are counted from: node_modules, or node_modules/@types for
     * a typings package.
     */
    @NotNull public final VirtualFile directoryToCalcModuleName;
    @NotNull private final String myPackageName;

    NodeModuleStructure(@NotNull VirtualFile nodeModules, @NotNull VirtualFile moduleDirectory,
                        @NotNull VirtualFile directoryToCalcModuleName, @NotNull String packageName) {
      this.nodeModules = nodeModules;
      this.moduleDirectory = moduleDirectory;
      this.directoryToCalcModuleName = directoryToCalcModuleName;
      myPackageName = packageName;
    }

    /**
     * The package name as installed: name, @scope/name or @types/name.
     */
    @NotNull
    public String getPackageName() {
      return myPackageName;
    }

    public boolean isFromTypes() {
      // The slash keeps out a scope that only starts with @types, such as @types-x/y.
      return myPackageName.startsWith(TYPES + "/");
    }

    /**
     * For a typings package, the name of the package it describes (@types/scope__name gives @scope/name); else the
     * package name.
     */
    @NotNull
    public String getOriginalPackageName() {
      if (!isFromTypes()) return myPackageName;
      // The @types/ prefix is dropped before converting: @types/scope__name gives scope__name, and
      // that gives @scope/name.
      return ES6CreateImportUtil.convertScopedTypesName(myPackageName.substring(TYPES.length() + 1));
    }
  }

  /**
   * The folder of the outermost package the file is in: for node_modules/a/node_modules/b/x.js, node_modules/a; null
   * when the file is in no package.
   */
  @Nullable
  public static VirtualFile findMainModuleRoot(@NotNull Project project, @NotNull VirtualFile file) {
    VirtualFile root = null;
    // Each step restarts from the node_modules folder just found, so nested installs are climbed
    // outward, and the last package found is the outermost.
    for (NodeModuleStructure structure = getNodeModuleStructure(project, file); structure != null;
         structure = getNodeModuleStructure(project, structure.nodeModules)) {
      root = structure.moduleDirectory;
    }
    return root;
  }

  /**
   * The package of the file (or package folder), from the nearest node_modules folder above it; null when the file is
   * in none or lies directly in node_modules (or in a scope folder) rather than in a package.
   */
  @Nullable
  public static NodeModuleStructure getNodeModuleStructure(@NotNull Project project, @NotNull VirtualFile file) {
    VirtualFile child = null;
    VirtualFile grandChild = null;
    for (VirtualFile dir = file; dir != null; dir = dir.getParent()) {
      // The file itself is skipped, so a node_modules folder passed in is not taken as its own
      // root.
      if (dir != file && dir.getName().equals(NODE_MODULES)) {
        // child is the folder directly under node_modules; a plain file lying there is no package.
        if (child == null || child == file && !file.isDirectory()) return null;
        if (child.getName().startsWith("@")) {
          // Under a scope folder the package is the next folder down. A scope with nothing below
          // it, or a plain file there, is no package.
          if (grandChild == null || grandChild == file && !file.isDirectory()) return null;
          String packageName = child.getName() + "/" + grandChild.getName();
          // For example, node_modules/@scope/pkg/x.js gives @scope/pkg. Typings count module names
          // from @types, other packages from node_modules.
          return new NodeModuleStructure(dir, grandChild, child.getName().equals(TYPES) ? child : dir, packageName);
        }
        return new NodeModuleStructure(dir, child, dir, child.getName());
      }
      // Shifts the two most recently seen folders as the walk climbs.
      grandChild = child;
      child = dir;
    }
    return null;
  }

  /** Whether a node_modules folder is among the file's folders, below the stop folder (all of them when it is null). */
  public static boolean hasNodeModulesDirInPath(@NotNull VirtualFile file, @Nullable VirtualFile stopAt) {
    // Only the parents are tested, not the file. The stop folder and everything above it are not
    // tested.
    for (VirtualFile dir = file.getParent(); dir != null && !dir.equals(stopAt); dir = dir.getParent()) {
      if (isNodeModules(dir)) return true;
    }
    return false;
  }

  /** The folder of the package the element's file belongs to: the nearest folder above it with a package.json. */
  @Nullable
  public static VirtualFile getMainModuleRoot(@NotNull com.intellij.psi.PsiElement element) {
    com.intellij.psi.PsiFile psiFile = element.getContainingFile();
    VirtualFile file = psiFile == null ? null : psiFile.getOriginalFile().getVirtualFile();
    // The walk starts at the file's own folder, so a package.json next to the file counts. A file
    // with no virtual file gives null.
    for (VirtualFile dir = file == null ? null : file.getParent(); dir != null; dir = dir.getParent()) {
      if (com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil.findChildPackageJsonFile(dir) != null) return dir;
    }
    return null;
  }

  /** Whether the folder is node_modules/@types or another @types folder. */
  public static boolean isTypesDir(@Nullable VirtualFile dir) {
    // Matches by name alone, at any depth.
    return dir != null && TYPES.equals(dir.getName());
  }

  public static boolean isNodeModules(@Nullable VirtualFile dir) {
    return dir != null && NODE_MODULES.equals(dir.getName());
  }
}
