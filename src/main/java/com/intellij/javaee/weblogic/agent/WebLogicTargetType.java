package com.intellij.javaee.weblogic.agent;

/** What the agent deploys to: one server or a cluster of servers. */
public enum WebLogicTargetType {
  TYPE_SERVER,
  /**
   * A cluster target names the cluster, not its member servers.
   */
  TYPE_CLUSTER
}
