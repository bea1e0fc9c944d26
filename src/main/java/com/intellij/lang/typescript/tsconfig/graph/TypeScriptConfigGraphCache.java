package com.intellij.lang.typescript.tsconfig.graph;

import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.lang.typescript.tsconfig.TypeScriptFileExportsImpl;
import com.intellij.lang.typescript.tsconfig.TypeScriptFileImports;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the import graphs of the tsconfig files; its log is the one the graphs write to.
 */
public final class TypeScriptConfigGraphCache {
  static final Logger LOG = Logger.getInstance(TypeScriptConfigGraphCache.class);

  private final @NotNull Project myProject;

  private TypeScriptConfigGraphCache(@NotNull Project project) {
    myProject = project;
  }

  /**
   * Makes a new object on each call, holding only the project.
   */
  public static @NotNull TypeScriptConfigGraphCache getService(@NotNull Project project) {
    return new TypeScriptConfigGraphCache(project);
  }

  /**
   * The import graph of the config: its roots are the files under the config's folder, outside node_modules folders,
   * that its include patterns take in, and each file leads to what its imports resolve to.
   */
  public @NotNull TypeScriptImportGraph getGraph(@NotNull TypeScriptConfig config) {
    Set<VirtualFile> roots = new LinkedHashSet<>();
    // Walks the whole config folder on every call, skipping node_modules folders.
    VfsUtilCore.iterateChildrenRecursively(config.getConfigDirectory(), file -> !(file.isDirectory() && "node_modules".equals(file.getName())), file -> {
      if (!file.isDirectory() && !file.equals(config.getConfigFile()) &&
          (config.getIncludePatterns().isEmpty() || TypeScriptConfigUtil.getIncludeMatchers(config).matches(file.toNioPath()))) {
        roots.add(file);
      }
      return true;
    });
    TypeScriptFileImports imports = new TypeScriptFileImports() {
      // The delegate's own root is the config file, but getRootFiles below returns the walked
      // roots instead.
      private final TypeScriptFileImports myFileImports = TypeScriptFileExportsImpl.create(myProject, config, config.getConfigFile());

      @Override
      public @NotNull Set<VirtualFile> getRootFiles() {
        return roots;
      }

      @Override
      public @NotNull Set<VirtualFile> getOutFiles(@NotNull VirtualFile file) {
        return myFileImports.getOutFiles(file);
      }

      @Override
      public boolean includesInPattern(@NotNull VirtualFile file) {
        return myFileImports.includesInPattern(file);
      }
    };
    return new TypeScriptImportGraph(imports);
  }
}
