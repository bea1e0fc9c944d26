/*
 * Builds shared-index suggestions for JDKs, keyed by an id made from the SHA-256 of the JDK home
 * path and the version string. Every public entry point ends in the private two-argument
 * toSharedIndexId, and any exception while reading the home or version turns into a null id
 * instead of propagating. Suggestions built from an Sdk hold only the name, and look the JDK up
 * again when resolveRequest runs, leaving the request to SharedJdkChunkStore.
 */
package com.intellij.indexing.shared.java.jdk

import com.intellij.indexing.shared.download.SharedIndexId
import com.intellij.indexing.shared.util.sha256
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.projectRoots.impl.jdkDownloader.JdkInstallRequest
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.registry.Registry

/**
 * Gate for the feature: always false in unit test mode, and both registry keys must be on.
 */
internal fun isEnabled(): Boolean {
  return !ApplicationManager.getApplication().isUnitTestMode
         && Registry.`is`("shared.indexes.download")
         && Registry.`is`("shared.indexes.jdk.download")
}

internal fun newSuggestion(jdk: Sdk): SharedJdkIndexSuggestion? {
  val jdkName = jdk.name
  return toSharedIndexId(jdk)?.let {
    newSuggestion(jdkName, it)
  }
}

private fun newSuggestion(jdkName: String, id: SharedIndexId): SharedJdkIndexSuggestion {
  return object : SharedJdkIndexSuggestion {
    override val sdkName: String = jdkName
    override val sharedIndexId: SharedIndexId = id

    override fun resolveRequest(indicator: ProgressIndicator): JdkIndexLookupRequest? {
      // The JDK is found again by name at resolve time, so a JDK removed or renamed after the
      // suggestion was made resolves to null.
      val jdk = ProjectJdkTable.getInstance().findJdk(jdkName) ?: return null
      return service<SharedJdkChunkStore>().getOrComputeJdkRequest(jdk)
    }

    override fun toString(): String {
      return "JdkSharedIndexSuggestion($id, lazy)"
    }
  }
}

internal fun toSharedIndexId(request: JdkInstallRequest): SharedIndexId? {
  // Any exception from reading the install directory or the version gives null, so the caller
  // skips the request.
  return runCatching {
    toSharedIndexId(request.installDir.toString(), request.item.versionString)
  }.getOrNull()
}

private fun toSharedIndexId(jdk: Sdk): SharedIndexId? {
  return runCatching {
    val home = jdk.homePath
    // A failing version read is caught on its own, so the id is still built with the "no version"
    // placeholder.
    val version = runCatching { jdk.versionString }.getOrNull()
    toSharedIndexId(home, version)
  }.getOrNull()
}

// The index id is "<sha256 of the home path>#<version>"
private fun toSharedIndexId(homePath: String?, versionString: String?): SharedIndexId {
  val indexId = buildString {
    // Separators are normalized before hashing, so "C:\jdk" and "C:/jdk" give the same hash.
    append((homePath?.let(FileUtil::toSystemIndependentName) ?: "no home path").sha256())
    append("#")
    append(versionString ?: "no version")
  }

  return SharedIndexId("jdk", JdkIndexLookupRequest.baseJdkUrl, indexId)
}
