package com.intellij.javaee.oss.jboss.server;

import com.intellij.javaee.oss.server.JavaeeDeployPreparer;

/**
 * A JBoss server on another machine. Staged deployments are copied to a folder both machines see: the local
 * staging folder here, the remote staging folder on the server.
 */
public class JBossRemoteModel extends JBossServerModel implements JavaeeDeployPreparer {
  private String myLocalStagingPath;
  private String myRemoteStagingPath;

  public void setStaging(String localStagingPath, String remoteStagingPath) {
    myLocalStagingPath = localStagingPath;
    myRemoteStagingPath = remoteStagingPath;
  }

  /** The path the server sees for a local path in the staging folder; other paths as they are. */
  @Override
  public String prepareDeployment(String path, boolean undeploy) {
    // Without both staging paths, every path goes through unchanged.
    if (myLocalStagingPath == null || myRemoteStagingPath == null) return path;
    // Separators are made uniform so Windows and Unix paths compare alike.
    String local = path.replace('\\', '/');
    String staging = myLocalStagingPath.replace('\\', '/');
    // Paths outside the staging folder are given back as passed, backslashes included.
    if (!local.startsWith(staging)) return path;
    // With "C:\stage" locally and "/srv/stage" remotely, "C:\stage\app.war" gives
    // "/srv/stage/app.war".
    return myRemoteStagingPath + local.substring(staging.length());
  }
}
