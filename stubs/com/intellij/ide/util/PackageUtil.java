// Stand-in for the IDE platform's PackageUtil: only what this project calls; no directory is found or made here.
package com.intellij.ide.util;

public final class PackageUtil {
  private PackageUtil() {
  }

  public static com.intellij.psi.PsiDirectory findOrCreateDirectoryForPackage(com.intellij.openapi.module.Module module, String packageName,
                                                                              com.intellij.psi.PsiDirectory baseDir, boolean askUserToCreate) {
    return null;
  }

  /** Whether the module has source roots to put files in. */
  public static boolean checkSourceRootsConfigured(com.intellij.openapi.module.Module module) {
    return com.intellij.openapi.roots.ModuleRootManager.getInstance(module).getSourceRoots().length > 0;
  }
}
