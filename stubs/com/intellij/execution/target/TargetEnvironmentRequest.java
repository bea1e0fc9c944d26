// Stand-in for the IDE platform's TargetEnvironmentRequest: only what this project calls.
package com.intellij.execution.target;

import java.util.Set;

public interface TargetEnvironmentRequest {
  TargetPlatform getTargetPlatform();

  Set<TargetEnvironment.UploadRoot> getUploadVolumes();

  Set<TargetEnvironment.DownloadRoot> getDownloadVolumes();

  Set<TargetEnvironment.TargetPortBinding> getTargetPortBindings();

  Set<TargetEnvironment.LocalPortBinding> getLocalPortBindings();

  TargetEnvironment prepareEnvironment(TargetProgressIndicator progressIndicator) throws com.intellij.execution.ExecutionException;
}
