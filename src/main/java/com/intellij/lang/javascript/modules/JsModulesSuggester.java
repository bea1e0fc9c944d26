package com.intellij.lang.javascript.modules;

import com.intellij.lang.javascript.library.JSPredefinedLibraryManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.HashSet;
import java.util.Set;

/**
 * What modules an import at a place may suggest.
 */
public final class JsModulesSuggester {
  private JsModulesSuggester() {
  }

  /** The predefined library files the place sees: what they declare is global, so it is never imported. */
  @NotNull
  public static Set<VirtualFile> getPredefinedLibraries(@NotNull PsiElement context) {
    JSPredefinedLibraryManager manager = JSPredefinedLibraryManager.getPredefinedLibraryManager(context.getProject());
    // Returns a new mutable set on each call, so callers may change it. The set is empty when the
    // project has no predefined library manager.
    return manager == null ? new HashSet<>() : new HashSet<>(manager.getLibraryFiles());
  }
}
