// Stand-in for the IDE platform's TargetEnvironmentRequest: only what this project calls.
package com.intellij.execution.target

interface TargetEnvironmentRequest {
  val targetPlatform: TargetPlatform
  val uploadVolumes: MutableSet<TargetEnvironment.UploadRoot>
  val localPortBindings: MutableSet<TargetEnvironment.LocalPortBinding>
  val targetPortBindings: MutableSet<TargetEnvironment.TargetPortBinding>
  val downloadVolumes: MutableSet<TargetEnvironment.DownloadRoot>

  @Throws(com.intellij.execution.ExecutionException::class)
  fun prepareEnvironment(targetProgressIndicator: TargetProgressIndicator): TargetEnvironment
}
