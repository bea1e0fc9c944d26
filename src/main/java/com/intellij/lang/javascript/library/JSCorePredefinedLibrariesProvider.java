package com.intellij.lang.javascript.library;

import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The predefined libraries (the core JavaScript and DOM declarations) as a whole.
 */
public final class JSCorePredefinedLibrariesProvider {
  private JSCorePredefinedLibrariesProvider() {
  }

  /**
   * Whether the element is declared in a file of a predefined library.
   */
  public static boolean isLibraryElement(@Nullable PsiElement element) {
    // A null element, or one without a virtual file, is never a library element.
    PsiFile file = element == null ? null : element.getContainingFile();
    VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    if (virtualFile == null) return false;
    for (JSPredefinedLibraryProvider provider : JSPredefinedLibraryProvider.EP_NAME.getExtensionList()) {
      // Only the resolve set for ES6 and later is checked; files that are only in the index or ES5
      // sets do not count.
      if (provider.getRequiredLibraryFilesForResolve().contains(virtualFile)) return true;
    }
    return false;
  }

  /**
   * Every file the predefined library providers always bring in: for indexing and for resolve at each language level.
   */
  @NotNull
  public static Set<VirtualFile> getAllJSPredefinedLibraryFiles() {
    // A new set is built on each call, which lets getJavaScriptPredefinedLibraryFiles remove from
    // it.
    Set<VirtualFile> files = new HashSet<>();
    for (JSPredefinedLibraryProvider provider : JSPredefinedLibraryProvider.EP_NAME.getExtensionList()) {
      files.addAll(provider.getRequiredLibraryFilesToIndex());
      // A file that is in more than one set appears once.
      files.addAll(provider.getRequiredLibraryFilesForResolve());
      files.addAll(provider.getRequiredLibraryFilesForResolveES5());
    }
    return files;
  }

  /**
   * The predefined library files that are plain JavaScript, not TypeScript.
   */
  @NotNull
  public static Set<VirtualFile> getJavaScriptPredefinedLibraryFiles() {
    Set<VirtualFile> files = getAllJSPredefinedLibraryFiles();
    files.removeIf(TypeScriptUtil::isTypeScriptFile);
    return files;
  }

  /**
   * The files of the predefined Flow library; none is shipped, so the set is empty.
   */
  @NotNull
  public static Set<VirtualFile> getFlowJSPredefinedLibraryFiles() {
    return Collections.emptySet();
  }

  /**
   * Whether the file name is one of the ECMAScript standard library's: lib.d.ts, lib.es5.d.ts, lib.es2015.core.d.ts ...
   */
  public static boolean isECMAScriptLibraryFileName(@Nullable String fileName) {
    // && binds tighter than ||: the name is either lib.d.ts or both starts with lib.es and ends
    // with .d.ts. lib.dom.d.ts does not match.
    return fileName != null && (fileName.equals("lib.d.ts") || fileName.startsWith("lib.es") && fileName.endsWith(".d.ts"));
  }
}
