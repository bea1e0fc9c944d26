/*
 * Listens to JDK downloads so that shared indexes for a JDK can be fetched while it is still being
 * installed. When a download starts, a suggestion goes straight to SharedIndexDownloadService;
 * when it finishes, a pooled thread refreshes the new home in the VFS and registers the lookup
 * request with SharedJdkChunkStore under the suggested SDK name. Both paths build the request
 * through toSuggestion and do nothing while isEnabled is false.
 */
package com.intellij.indexing.shared.java.jdk

import com.intellij.indexing.shared.download.SharedIndexDownloadService
import com.intellij.indexing.shared.download.SharedIndexId
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.impl.jdkDownloader.JdkInstallRequest
import com.intellij.openapi.projectRoots.impl.jdkDownloader.JdkInstallerListener
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.util.concurrency.AppExecutorUtil

internal class SharedJdkIndexPreloader : JdkInstallerListener {
  private fun toSuggestion(request: JdkInstallRequest): Pair<JdkIndexLookupRequest, SharedJdkIndexSuggestion>? {
    val id = toSharedIndexId(request) ?: return null
    val item = request.item
    // The base URLs join the item's aliases with those derived from its version; distinct drops
    // repeats and keeps the order of first occurrence.
    val jdkRequest = JdkIndexLookupRequest(
      sdkName = item.suggestedSdkName,
      baseUrls = (item.sharedIndexAliases + JdkAliases.computeAliasesForJdkVersion(item.versionString)).distinct(),
    )
    return jdkRequest to object : SharedJdkIndexSuggestion {
      override val sdkName: String = item.suggestedSdkName
      override val sharedIndexId: SharedIndexId = id

      // Unlike the Sdk-based suggestion, no lookup is needed; the request computed above is
      // returned as is.
      override fun resolveRequest(indicator: ProgressIndicator): JdkIndexLookupRequest {
        return jdkRequest
      }

      override fun toString(): String {
        return "JdkSharedIndexSuggestion($id, $jdkRequest)"
      }
    }
  }

  override fun onJdkDownloadStarted(request: JdkInstallRequest, project: Project?) {
    if (!isEnabled()) return

    val suggestion = toSuggestion(request)?.second ?: return
    service<SharedIndexDownloadService>().applySuggestions(project, listOf(suggestion))
  }

  override fun onJdkDownloadFinished(request: JdkInstallRequest, project: Project?) {
    if (!isEnabled()) return

    AppExecutorUtil.getAppExecutorService().submit {
      // Only the lookup request, the first half of the pair, is used here.
      val (jdkLookupRequest) = toSuggestion(request) ?: return@submit
      val home = request.javaHome
      // If the home cannot be found on disk, nothing is registered.
      val virtualHome = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(home) ?: return@submit
      // A synchronous, recursive refresh, so the VFS shows the installed files before the request
      // is registered.
      VfsUtil.markDirtyAndRefresh(false, true, true, virtualHome)

      service<SharedJdkChunkStore>().registerDownloadingJdkRequest(request.item.suggestedSdkName, virtualHome, jdkLookupRequest)
    }
  }
}
