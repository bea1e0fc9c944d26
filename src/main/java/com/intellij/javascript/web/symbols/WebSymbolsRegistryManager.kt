package com.intellij.javascript.web.symbols

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.openapi.Disposable
import com.intellij.openapi.util.ModificationTracker
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement

/**
 * Gives the registry of web symbols for a place in the project, from the web-types of its package.json and the
 * containers added for its folder.
 */
interface WebSymbolsRegistryManager {
  /**
   * allowResolve defaults to true for Kotlin callers. Java callers must pass it, because no
   * overloads are generated. contextElement may be null.
   */
  fun get(contextElement: PsiElement?, allowResolve: Boolean = true): WebSymbolsRegistry

  /** The packages installed for the package.json that bring no web-types. */
  fun getNodeModulesWithoutWebTypes(packageJson: VirtualFile): List<PackageJsonData>

  /** Changes whenever the symbols for the package.json (any when null) may have changed. */
  fun getModificationTracker(packageJson: VirtualFile?): ModificationTracker

  /**
   * Adds a container for the files under the folder (for all files when null) until the disposable is disposed.
   */
  fun addSymbolsContainer(container: WebSymbolsContainer, contextDirectory: VirtualFile?, disposable: Disposable)
}
