package com.intellij.lang.javascript.library;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.webcore.libraries.ScriptingLibraryModel;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A source of libraries that come with the IDE (the language's core definitions, DOM, test frameworks...), registered under
 * JavaScript.predefinedLibraryProvider. Each kind of contribution is empty unless the provider has one.
 */
public abstract class JSPredefinedLibraryProvider {
  public static final ExtensionPointName<JSPredefinedLibraryProvider> EP_NAME =
    ExtensionPointName.create("JavaScript.predefinedLibraryProvider");

  /**
   * The libraries the user can switch on and off for the project.
   */
  public abstract ScriptingLibraryModel @NotNull [] getPredefinedLibraries(@NotNull Project project);

  /**
   * Files that are always indexed, whatever the library settings.
   */
  @NotNull
  public Set<VirtualFile> getRequiredLibraryFilesToIndex() {
    // Overrides should return an empty set, not null, because the sets are added together without
    // checks.
    return Collections.emptySet();
  }

  /**
   * Files that resolve always sees at ES6 and later levels.
   */
  @NotNull
  public Set<VirtualFile> getRequiredLibraryFilesForResolve() {
    // isLibraryElement checks only this set, so a file that should count as library code must be
    // in it.
    return Collections.emptySet();
  }

  /**
   * Files that resolve always sees at the levels before ES6.
   */
  @NotNull
  public Set<VirtualFile> getRequiredLibraryFilesForResolveES5() {
    // Used in place of the ES6 set when the language level is below ES6.
    return Collections.emptySet();
  }
}
