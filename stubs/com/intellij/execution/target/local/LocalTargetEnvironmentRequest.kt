// Stand-in for the IDE platform's LocalTargetEnvironmentRequest: only what this project calls.
package com.intellij.execution.target.local

import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.execution.target.TargetPlatform
import com.intellij.execution.target.TargetProgressIndicator

class LocalTargetEnvironmentRequest : TargetEnvironmentRequest {
  override val targetPlatform: TargetPlatform = TargetPlatform.CURRENT
  override val uploadVolumes: MutableSet<TargetEnvironment.UploadRoot> = LinkedHashSet()
  override val localPortBindings: MutableSet<TargetEnvironment.LocalPortBinding> = LinkedHashSet()
  override val targetPortBindings: MutableSet<TargetEnvironment.TargetPortBinding> = LinkedHashSet()
  override val downloadVolumes: MutableSet<TargetEnvironment.DownloadRoot> = LinkedHashSet()

  override fun prepareEnvironment(targetProgressIndicator: TargetProgressIndicator): TargetEnvironment =
    LocalTargetEnvironment(this)
}
