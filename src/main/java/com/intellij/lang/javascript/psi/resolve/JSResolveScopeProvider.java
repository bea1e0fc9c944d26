package com.intellij.lang.javascript.psi.resolve;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.ResolveScopeProvider;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Resolve scope of the JavaScript dialects: the project and its libraries, with the predefined library files chosen
 * for the file's dialect.
 */
public abstract class JSResolveScopeProvider extends ResolveScopeProvider {
  protected abstract boolean isApplicable(@NotNull VirtualFile file);

  /**
   * Whether a predefined library file may join the scope; all may unless a dialect narrows it.
   */
  protected boolean isApplicablePredefinedLibraryFile(@NotNull VirtualFile predefinedLibraryFile) {
    // Returning false drops a predefined file even when it also lies in the project or its
    // libraries.
    return true;
  }

  /**
   * The project and libraries without {@code exceptFiles}, plus those {@code libraryFiles} the dialect accepts.
   */
  @NotNull
  protected GlobalSearchScope getProjectAndLibrariesScope(@NotNull VirtualFile file,
                                                          @NotNull Project project,
                                                          @NotNull Set<VirtualFile> libraryFiles,
                                                          @NotNull Set<VirtualFile> exceptFiles) {
    GlobalSearchScope all = GlobalSearchScope.allScope(project);
    // The sets are read on each contains call, not copied, so the scope sees later changes to
    // them.
    return new GlobalSearchScope() {
      @Override
      public boolean contains(@NotNull VirtualFile candidate) {
        // A predefined library file is decided here alone. It joins even when it is in exceptFiles
        // or outside the project and libraries, as long as the dialect accepts it.
        if (libraryFiles.contains(candidate)) return isApplicablePredefinedLibraryFile(candidate);
        // Any other file must be outside exceptFiles and inside the project and libraries.
        return !exceptFiles.contains(candidate) && all.contains(candidate);
      }

      @Override
      public boolean isSearchInModuleContent(@NotNull Module aModule) {
        // Which modules and libraries are searched is taken from the full project scope.
        return all.isSearchInModuleContent(aModule);
      }

      @Override
      public boolean isSearchInLibraries() {
        return all.isSearchInLibraries();
      }
    };
  }
}
