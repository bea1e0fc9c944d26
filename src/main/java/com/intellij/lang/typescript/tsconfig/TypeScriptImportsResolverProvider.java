package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.javascript.frameworks.commonjs.CommonJSUtil;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells how TypeScript imports of some files are resolved.
 */
public interface TypeScriptImportsResolverProvider {
  /**
   * Implementations are registered under this extension point name.
   */
  ExtensionPointName<TypeScriptImportsResolverProvider> EP = ExtensionPointName.create("JavaScript.tsImportResolver");

  /** Whether files with the extension must be imported with the extension written out. */
  boolean useExplicitExtension(@Nullable String extension);

  /**
   * Whether imports at the place follow the .mjs rules, where every module is named with its extension: the place is
   * in a .mjs file, or the imported file is one.
   */
  static boolean isMjsContext(@NotNull PsiElement place, @Nullable String extension) {
    // The extension must equal MJS_WITH_DOT_EXTENSION exactly.
    if (CommonJSUtil.MJS_WITH_DOT_EXTENSION.equals(extension)) return true;
    PsiFile file = place.getContainingFile();
    // A place outside any file is an .mjs context only through the extension.
    return file != null && CommonJSUtil.isMjsFile(file);
  }
}
