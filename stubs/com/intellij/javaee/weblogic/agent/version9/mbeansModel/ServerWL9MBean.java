// Stand-in for the WebLogic integration's ServerWL9MBean (a server's configuration): only what this project calls.
package com.intellij.javaee.weblogic.agent.version9.mbeansModel;

public class ServerWL9MBean extends TargetWL9MBean {
  private final String myStagingMode;
  private final String myStagingDir;

  public ServerWL9MBean(String name, String stagingMode, String stagingDir) {
    super(name);
    myStagingMode = stagingMode;
    myStagingDir = stagingDir;
  }

  public String getStagingMode() {
    return myStagingMode;
  }

  public String getStagingDir() {
    return myStagingDir;
  }
}
