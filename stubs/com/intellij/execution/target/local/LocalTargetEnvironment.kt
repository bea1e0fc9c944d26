// Stand-in for the IDE platform's LocalTargetEnvironment: the target is this machine, so uploads stay where they are.
package com.intellij.execution.target.local

import com.intellij.execution.target.HostPort
import com.intellij.execution.target.ResolvedPortBinding
import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetProgressIndicator
import com.intellij.execution.target.TargetedCommandLine
import com.intellij.openapi.progress.ProgressIndicator
import java.io.File
import java.nio.file.Path

class LocalTargetEnvironment(override val request: LocalTargetEnvironmentRequest)
  : TargetEnvironment(request), TargetEnvironment.PtyTargetEnvironment {

  /**
   * Always false in this stub, so no process started here gets a PTY; the platform's local
   * environment can give one when the request asks for it.
   */
  override val isWithPty: Boolean get() = false

  override val uploadVolumes: Map<UploadRoot, UploadableVolume> = request.uploadVolumes.associateWith { LocalVolume(it.localRootPath) }

  override val localPortBindings: Map<LocalPortBinding, ResolvedPortBinding> = request.localPortBindings.associateWith {
    ResolvedPortBinding(HostPort("localhost", it.local), HostPort("localhost", it.target ?: it.local))
  }

  override val targetPortBindings: Map<TargetPortBinding, ResolvedPortBinding> = request.targetPortBindings.associateWith {
    ResolvedPortBinding(HostPort("localhost", it.local ?: it.target), HostPort("localhost", it.target))
  }

  override fun createProcess(commandLine: TargetedCommandLine, indicator: ProgressIndicator): Process {
    val builder = ProcessBuilder(commandLine.collectCommandsSynchronously())
    commandLine.workingDirectory?.let { builder.directory(File(it)) }
    builder.environment().putAll(commandLine.environmentVariables)
    return builder.start()
  }

  private class LocalVolume(override val localRoot: Path) : UploadableVolume {
    override val targetRoot: String get() = localRoot.toString()

    override fun resolveTargetPath(relativePath: String): String = localRoot.resolve(relativePath).normalize().toString()

    override fun upload(relativePath: String, targetProgressIndicator: TargetProgressIndicator) {
    }
  }
}
