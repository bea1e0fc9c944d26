/*
 * Computes the resolve scope for TypeScript files and TypeScript scratch files, and returns null
 * for any other file. A file that is itself one of the TypeScript library files resolves only
 * against the predefined libraries chosen for it. Every other file gets a module-and-library scope
 * built from its configured language level. That scope is then narrowed by file type through the
 * library service, a step subclasses can replace.
 */
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.dialects.JSLanguageLevel;
import com.intellij.lang.javascript.library.JSCorePredefinedLibrariesProvider;
import com.intellij.lang.javascript.library.JSPredefinedLibraryManager;
import com.intellij.lang.javascript.psi.resolve.JSResolveScopeProvider;
import com.intellij.lang.javascript.scratch.JSScratchFileInfoProvider;
import com.intellij.lang.typescript.library.TypeScriptLibraryProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptResolveScopeProvider extends JSResolveScopeProvider {
  @Override
  public @Nullable GlobalSearchScope getResolveScope(final @NotNull VirtualFile file, final @NotNull Project project) {
    // The file type is read up front because the scratch-file check needs it.
    final FileType type = file.getFileType();
    if (!isApplicable(file) && !isTypeScriptScratchFile(file, project, type)) return null;

    final TypeScriptLibraryProvider libraryService = TypeScriptLibraryProvider.getService(project);
    final Set<VirtualFile> allLibraries = TypeScriptLibraryProvider.getAllLibraries(project);
    // Library files return early: their scope is exactly the predefined library set returned for
    // that file, with no module content.
    if (allLibraries.contains(file)) {
      return GlobalSearchScope.filesScope(project, libraryService.getPredefinedLibraries(file));
    }
    GlobalSearchScope moduleAndLibraryScope = getModuleAndDefaultLibraryScope(file, project);
    return restrictByFileType(file, libraryService, moduleAndLibraryScope);
  }

  /**
   * Overridable last step of getResolveScope; this default hands the narrowing to the library
   * service.
   */
  protected GlobalSearchScope restrictByFileType(final @NotNull VirtualFile file,
                @NotNull TypeScriptLibraryProvider libraryService,
                @NotNull GlobalSearchScope moduleAndLibraryScope) {
    return libraryService.getFileTypeRestrictedScope(moduleAndLibraryScope, file);
  }

  private @NotNull GlobalSearchScope getModuleAndDefaultLibraryScope(@NotNull VirtualFile file, @NotNull Project project) {
    // The JavaScript language level configured for the file selects which predefined library files
    // are required for resolution.
    final JSLanguageLevel level = DialectDetector.getConfiguredJSLevel(file, project);
    final Set<VirtualFile> defaultLibFiles = JSPredefinedLibraryManager.getPredefinedLibraryManager(project)
      .getRequiredLibraryFilesForResolve(level);
    // The core JavaScript predefined library files are passed to the inherited scope builder
    // together with the level's required files.
    Set<VirtualFile> exceptFiles = JSCorePredefinedLibrariesProvider.getJavaScriptPredefinedLibraryFiles();
    return getProjectAndLibrariesScope(file, project, defaultLibFiles, exceptFiles);
  }

  /**
   * True only when the file type is language-based and the scratch provider reports the file as a
   * scratch for TypeScript.
   */
  private static boolean isTypeScriptScratchFile(@NotNull VirtualFile file, @NotNull Project project, @NotNull FileType type) {
    return type instanceof LanguageFileType &&
           JSScratchFileInfoProvider.Provider.isScratchForLanguage(project, file, type, JavaScriptSupportLoader.TYPESCRIPT);
  }

  @Override
  protected boolean isApplicable(@NotNull VirtualFile file) {
    return TypeScriptUtil.isTypeScriptFile(file);
  }

  @Override
  protected boolean isApplicablePredefinedLibraryFile(@NotNull VirtualFile predefinedLibraryFile) {
    return isApplicable(predefinedLibraryFile);
  }
}
