// Stand-in for the IDE platform's JdkInstallerListener: only what this project calls.
package com.intellij.openapi.projectRoots.impl.jdkDownloader;

import com.intellij.openapi.project.Project;

public interface JdkInstallerListener {
  default void onJdkDownloadStarted(JdkInstallRequest request, Project project) {
  }

  default void onJdkDownloadFinished(JdkInstallRequest request, Project project) {
  }
}
