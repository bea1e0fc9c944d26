package com.intellij.javascript.web.webTypes

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.web.symbols.WebSymbolsContainer
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap

/**
 * The web-types of the packages a package.json depends on: for each dependency installed in a node_modules folder
 * at or above the package.json's folder, the web-types files its own package.json names in "web-types".
 */
class WebTypesPackageJsonSymbolsContainerImpl(private val project: Project, private val packageJson: VirtualFile) : WebSymbolsContainer {

  /** An installed dependency: its package.json, version and web-types files (none when it brings no web-types). */
  data class InstalledPackage(val packageJson: VirtualFile, val version: String?, val webTypesFiles: List<VirtualFile>)

  /**
   * Keeps the InstalledPackage the web-types were read from, so reconcile can tell by data-class
   * equality whether they are stale.
   */
  private class LoadedWebTypes(val source: InstalledPackage, val webTypes: List<JsonObject>)

  /**
   * Keyed by package name; it changes only when the updates reconcile returns are run.
   */
  private val loaded = ConcurrentHashMap<String, LoadedWebTypes>()

  @Volatile
  private var withoutWebTypes: List<VirtualFile> = emptyList()

  /** Raised on each change of the loaded web-types. */
  @Volatile
  var modificationCount = 0L
    private set

  val nodeModulesWithoutWebTypes: List<PackageJsonData>
    get() = withoutWebTypes.filter { it.isValid }.map { PackageJsonData.getOrCreate(it) }

  /** The dependencies of the package.json as they are installed now, by package name. */
  val packagesInfo: Map<String, InstalledPackage>
    get() {
      // An invalid package.json gives no packages, so reconcile drops everything loaded and
      // empties withoutWebTypes.
      if (!packageJson.isValid) return emptyMap()
      // Sorted by name, so the packages without web-types come out in the same order on every
      // read.
      val result = sortedMapOf<String, InstalledPackage>()
      for (name in PackageJsonData.getOrCreate(packageJson).allDependencies) {
        // A dependency not installed at any level, or whose package.json cannot be read, is left
        // out and counts as gone.
        val installed = findInstalledPackageJson(name) ?: continue
        val json = readJson(installed) ?: continue
        // The version is kept only when it is a JSON primitive; web-types paths that name no
        // existing file are skipped.
        result[name] = InstalledPackage(installed, json.get("version")?.takeIf { it.isJsonPrimitive }?.asString,
                                        webTypesPaths(json.get("web-types")).mapNotNull { installed.parent.findFileByRelativePath(it) })
      }
      return result
    }

  /**
   * The updates that bring the loaded web-types in line with the installed packages: packages whose version or
   * web-types files changed are loaded again, packages gone are dropped. Nothing changes until they are run.
   */
  fun reconcile(packagesInfo: Map<String, InstalledPackage>): WebTypesContainerUpdates {
    val updates = mutableListOf<() -> Unit>()
    for ((name, installed) in packagesInfo) {
      // Packages without web-types are never loaded; they are tracked in withoutWebTypes instead.
      if (installed.webTypesFiles.isEmpty()) continue
      // A new version, another package.json or a changed list of web-types files makes the
      // equality fail and the package load again.
      if (loaded[name]?.source != installed) {
        // The files are read when the update runs, not while reconciling.
        updates.add { loaded[name] = LoadedWebTypes(installed, installed.webTypesFiles.mapNotNull { readJson(it) }) }
      }
    }
    // A loaded package that is no longer installed, or now brings no web-types, is dropped.
    for (name in loaded.keys) {
      if (packagesInfo[name]?.webTypesFiles.isNullOrEmpty()) updates.add { loaded.remove(name) }
    }
    val newWithoutWebTypes = packagesInfo.values.filter { it.webTypesFiles.isEmpty() }.map { it.packageJson }
    // Lists are compared file by file, in order.
    if (newWithoutWebTypes != withoutWebTypes) updates.add { withoutWebTypes = newWithoutWebTypes }
    // However many updates run, the count goes up by exactly one.
    return WebTypesContainerUpdates(updates) { modificationCount++ }
  }

  private fun findInstalledPackageJson(name: String): VirtualFile? {
    var dir: VirtualFile? = packageJson.parent
    while (dir != null) {
      // For /a/b/package.json this tries /a/b/node_modules/<name>, then /a/node_modules/<name>,
      // and so on up to the root; the nearest one wins.
      PackageJsonUtil.findChildPackageJsonFile(dir.findFileByRelativePath("node_modules/$name"))?.let { return it }
      dir = dir.parent
    }
    return null
  }

  /**
   * "web-types" is either one path or an array of paths; array entries that are not primitives are
   * skipped, and any other shape gives no paths.
   */
  private fun webTypesPaths(element: JsonElement?): List<String> = when {
    element == null -> emptyList()
    element.isJsonPrimitive -> listOf(element.asString)
    element.isJsonArray -> element.asJsonArray.filter { it.isJsonPrimitive }.map { it.asString }
    else -> emptyList()
  }

  private fun readJson(file: VirtualFile): JsonObject? =
    try {
      // JSON that is not an object gives null, and so does a failed read or parse, after a
      // warning; one bad file leaves the others loaded.
      JsonParser.parseString(VfsUtilCore.loadText(file)).takeIf { it.isJsonObject }?.asJsonObject
    }
    catch (e: Exception) {
      LOG.warn("Cannot read ${file.path}: ${e.message}")
      null
    }

  override fun toString(): String = "web-types of ${packageJson.path}"

  companion object {
    private val LOG = Logger.getInstance(WebTypesPackageJsonSymbolsContainerImpl::class.java)
  }
}

/**
 * Changes to a container found by reconciling it; running them applies them and raises the container's count once.
 */
class WebTypesContainerUpdates(private val updates: List<() -> Unit>, private val onApplied: () -> Unit) {
  fun isNotEmpty(): Boolean = updates.isNotEmpty()

  fun runUpdates() {
    // With no updates nothing runs and the count stays the same.
    if (updates.isEmpty()) return
    updates.forEach { it() }
    onApplied()
  }
}
