// Stand-in for the IDE platform's PackageUtil: only what this project calls; directories are found, not made, here.
package com.intellij.ide.util;

public final class PackageUtil {
  private PackageUtil() {
  }

  public static com.intellij.psi.PsiDirectory findOrCreateDirectoryForPackage(com.intellij.openapi.module.Module module, String packageName,
                                                                              com.intellij.psi.PsiDirectory baseDir, boolean askUserToCreate) {
    // The package's directory under the module's first source root, through the PSI manager; null when missing.
    com.intellij.openapi.vfs.VirtualFile[] roots = com.intellij.openapi.roots.ModuleRootManager.getInstance(module).getSourceRoots();
    // The base directory and the ask flag are ignored here, unlike the platform, whose method can
    // create the missing directories.
    com.intellij.psi.PsiDirectory directory =
      roots.length == 0 ? null : com.intellij.psi.PsiManager.getInstance(module.getProject()).findDirectory(roots[0]);
    for (String name : packageName.isEmpty() ? new String[0] : packageName.split("\\.")) {
      directory = directory == null ? null : directory.findSubdirectory(name);
    }
    return directory;
  }

  /** Whether the module has source roots to put files in. */
  public static boolean checkSourceRootsConfigured(com.intellij.openapi.module.Module module) {
    return com.intellij.openapi.roots.ModuleRootManager.getInstance(module).getSourceRoots().length > 0;
  }
}
