// Stand-in for the Java EE servers plug-in's VendorSpecificAgentBase (keeps what an agent is started with): only what this project calls.
package com.intellij.javaee.oss.agent;

public abstract class VendorSpecificAgentBase implements VendorSpecificAgent {
  private String myHost;
  private int myPort;
  private String myUsername;
  private String myPassword;
  private ParametersMap myInitParameters;
  private AgentCallback myLog;

  public void init(String host, int port, String username, String password, ParametersMap initParameters, AgentCallback logger) {
    myHost = host;
    myPort = port;
    myUsername = username;
    myPassword = password;
    myInitParameters = initParameters;
    myLog = logger;
  }

  protected String getHost() { return myHost; }

  protected int getPort() { return myPort; }

  protected String getUsername() { return myUsername; }

  protected String getPassword() { return myPassword; }

  protected ParametersMap getInitParameters() { return myInitParameters; }

  protected AgentCallback getLog() { return myLog; }

  protected void fireUpdateDeploymentStatus() {
    myLog.fireUpdateDeploymentStatus();
  }
}
