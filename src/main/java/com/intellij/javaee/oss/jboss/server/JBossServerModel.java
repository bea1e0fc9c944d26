package com.intellij.javaee.oss.jboss.server;

import java.io.File;

/**
 * The settings of a JBoss (WildFly) server of a run configuration: its home, version and domain mode.
 */
public abstract class JBossServerModel {
  private File myHome;
  /**
   * The version starts as "", not null.
   */
  private String myVersion = "";
  private boolean myDomain;
  /**
   * Null by default; the domain servers reader then takes the host's servers of every group.
   */
  private String myServerGroup;
  private boolean mySecured;

  /** The server's installation folder. */
  public File getHome() {
    return myHome;
  }

  public void setHome(File home) {
    myHome = home;
  }

  public String getVersion() {
    return myVersion;
  }

  public void setVersion(String version) {
    myVersion = version;
  }

  /** Whether the server runs as a managed domain rather than standalone. */
  public boolean isDomain() {
    return myDomain;
  }

  public void setDomain(boolean domain) {
    myDomain = domain;
  }

  /** The server group deployed to in domain mode. */
  public String getServerGroup() {
    return myServerGroup;
  }

  public void setServerGroup(String serverGroup) {
    myServerGroup = serverGroup;
  }

  /** Whether the management interface asks for credentials. */
  public boolean isSecured() {
    return mySecured;
  }

  public void setSecured(boolean secured) {
    mySecured = secured;
  }
}
