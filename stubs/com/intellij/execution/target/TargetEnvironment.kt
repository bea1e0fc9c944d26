// Stand-in for the IDE platform's TargetEnvironment: only what this project calls.
package com.intellij.execution.target

import com.intellij.openapi.progress.ProgressIndicator
import java.nio.file.Path

abstract class TargetEnvironment(open val request: TargetEnvironmentRequest) {
  /** A local folder that is made available on the target under [targetRootPath]. */
  data class UploadRoot(val localRootPath: Path, val targetRootPath: TargetPath)

  sealed class TargetPath {
    /** A folder the environment picks; each instance is a folder of its own. */
    class Temporary @JvmOverloads constructor(val parentDirectory: String? = null) : TargetPath()

    data class Persistent(val absolutePath: String) : TargetPath()
  }

  /** A target folder whose files come back to [localRootPath] (a null path lets the environment choose). */
  data class DownloadRoot(val localRootPath: Path?, val targetRootPath: TargetPath, val persistentId: String? = null)

  interface DownloadableVolume

  /** A port of the local machine that the target reaches; a null target port lets the environment choose. */
  data class LocalPortBinding(val local: Int, val target: Int?)

  /** A port of the target that the local machine reaches; a null local port lets the environment choose. */
  data class TargetPortBinding(val local: Int?, val target: Int)

  interface UploadableVolume {
    val localRoot: Path
    val targetRoot: String
    fun resolveTargetPath(relativePath: String): String
    fun upload(relativePath: String, targetProgressIndicator: TargetProgressIndicator)
  }

  interface PtyTargetEnvironment {
    val isWithPty: Boolean
  }

  abstract val uploadVolumes: Map<UploadRoot, UploadableVolume>
  abstract val localPortBindings: Map<LocalPortBinding, ResolvedPortBinding>
  abstract val targetPortBindings: Map<TargetPortBinding, ResolvedPortBinding>

  open val downloadVolumes: Map<DownloadRoot, DownloadableVolume> get() = emptyMap()

  open val targetPlatform: TargetPlatform get() = request.targetPlatform

  open fun shutdown() {
  }

  @Throws(com.intellij.execution.ExecutionException::class)
  abstract fun createProcess(commandLine: TargetedCommandLine, indicator: ProgressIndicator): Process
}
