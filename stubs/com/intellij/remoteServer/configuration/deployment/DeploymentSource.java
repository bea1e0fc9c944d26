// Stand-in for the IDE platform's DeploymentSource (what is deployed): only what this project calls.
package com.intellij.remoteServer.configuration.deployment;

import java.io.File;

public interface DeploymentSource {
  /** The file or folder deployed, or null where there is none yet. */
  default File getFile() {
    return null;
  }

  DeploymentSourceType<?> getType();
}
