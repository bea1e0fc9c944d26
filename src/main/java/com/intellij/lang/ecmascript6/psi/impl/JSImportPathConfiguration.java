/*
 * Bundles the inputs a caller supplies when building an import path: the target file and element,
 * the place the import is inserted, tsconfig, allowed extensions and several switches. The
 * defaults derive the project and the extension policy from the place, so only getPlace and
 * forceExtension need to be consistent for them to work.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JSImportPathConfiguration {
  @NotNull
  VirtualFile getFileToImport();

  @NotNull
  PsiElement getPlace();

  @Nullable
  PsiElement getElementToImport();

  @Nullable
  TypeScriptConfig getTsConfig();

  String @NotNull [] extensions();

  boolean useExistingImports();

  boolean forceExtension();

  @Nullable
  String getImportedName();

  @NotNull
  default JSModuleNameInfo.ExtensionSettings getPathSettings() {
    // Without forced extensions the code style decides whether an extension is written.
    if (!forceExtension()) {
      return JSModuleNameInfo.ExtensionSettings.CODE_STYLE;
    }
    // When extensions are forced, a TypeScript place gets FORCE_JS_EXTENSION and any other dialect
    // gets FORCE_EXTENSION.
    boolean isTypeScript = DialectDetector.isTypeScript(getPlace());
    return isTypeScript ? JSModuleNameInfo.ExtensionSettings.FORCE_JS_EXTENSION : JSModuleNameInfo.ExtensionSettings.FORCE_EXTENSION;
  }

  boolean isProcessRootPaths();

  boolean usePathMappings();

  // means that we should generate relative paths that are inside the same typescript.paths mappings
  boolean relativeForSamePathMappings();

  /**
   * The project always comes from the place, so an implementation that overrides getPlace changes
   * this too.
   */
  @NotNull
  default Project getProject() {
    return getPlace().getProject();
  }
}
