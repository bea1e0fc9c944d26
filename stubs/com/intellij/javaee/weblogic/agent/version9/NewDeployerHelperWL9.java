// Stand-in for the WebLogic integration's NewDeployerHelperWL9 (uploads files to a remote admin server): only what this
// project calls. Nothing is uploaded: the in-memory server reads the path as given.
package com.intellij.javaee.weblogic.agent.version9;

import java.io.IOException;

public class NewDeployerHelperWL9 {
  public String uploadSource(String adminUrl, String username, String password, String path, String deploymentName) throws IOException {
    return path;
  }
}
