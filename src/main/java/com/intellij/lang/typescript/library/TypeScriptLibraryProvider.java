/*
 * Supplies a project's TypeScript libraries and a scope narrowed to script files. getAllLibraries
 * keeps the TypeScript files among the predefined library manager's files, in a new set each call.
 * The project service from getService returns that whole set from getPredefinedLibraries, whatever
 * file asks. getFileTypeRestrictedScope wraps a scope, tests file types in contains and passes the
 * module and library questions to the wrapped scope.
 */
package com.intellij.lang.typescript.library;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.library.JSPredefinedLibraryManager;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The TypeScript libraries of a project: the predefined library files that are TypeScript files.
 */
public final class TypeScriptLibraryProvider {
  private final Project myProject;

  public TypeScriptLibraryProvider(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static TypeScriptLibraryProvider getService(@NotNull Project project) {
    return project.getService(TypeScriptLibraryProvider.class);
  }

  @NotNull
  public static Set<VirtualFile> getAllLibraries(@NotNull Project project) {
    Set<VirtualFile> result = new HashSet<>();
    for (VirtualFile file : JSPredefinedLibraryManager.getPredefinedLibraryManager(project).getLibraryFiles()) {
      // Only TypeScript files are kept, so other predefined library files drop out, and the set
      // stores a repeated file once.
      if (TypeScriptUtil.isTypeScriptFile(file)) result.add(file);
    }
    return result;
  }

  /**
   * The library files a TypeScript library file resolves against: all TypeScript libraries.
   */
  @NotNull
  public Set<VirtualFile> getPredefinedLibraries(@NotNull VirtualFile file) {
    // The file argument is not used, so every caller gets the same whole set.
    return getAllLibraries(myProject);
  }

  /**
   * The scope narrowed to files a TypeScript file can import: TypeScript and JavaScript files.
   */
  @NotNull
  public GlobalSearchScope getFileTypeRestrictedScope(@NotNull GlobalSearchScope scope, @NotNull VirtualFile file) {
    return new GlobalSearchScope() {
      @Override
      public boolean contains(@NotNull VirtualFile candidate) {
        // A candidate must lie in the base scope and also be a TypeScript file or one of the
        // JavaScript file types. The TypeScript check runs first, so the file type loop only runs
        // for other files.
        return scope.contains(candidate) &&
               (TypeScriptUtil.isTypeScriptFile(candidate) ||
                Arrays.stream(DialectDetector.JAVASCRIPT_FILE_TYPES_ARRAY).anyMatch(t -> FileTypeManager.getInstance().isFileOfType(candidate, t)));
      }

      @Override
      public boolean isSearchInModuleContent(@NotNull Module aModule) {
        // Delegated unchanged, so only the file test differs from the base scope.
        return scope.isSearchInModuleContent(aModule);
      }

      @Override
      public boolean isSearchInLibraries() {
        return scope.isSearchInLibraries();
      }
    };
  }
}
