package com.intellij.javaee.weblogic.agent;

public final class WebLogicAgentUtil {
  private WebLogicAgentUtil() {
  }

  /** The admin server's address over the server's own t3 protocol. */
  public static String createAdminUrl(String host, int port) {
    return "t3://" + host + ":" + port;
  }
}
