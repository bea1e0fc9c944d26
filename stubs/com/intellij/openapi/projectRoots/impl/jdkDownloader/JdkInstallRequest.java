// Stand-in for the IDE platform's JdkInstallRequest: only what this project calls.
package com.intellij.openapi.projectRoots.impl.jdkDownloader;

import java.nio.file.Path;

public interface JdkInstallRequest {
  JdkItem getItem();

  Path getInstallDir();

  Path getJavaHome();
}
