// Stand-in for the Java EE servers plug-in's SimpleAgentBase (an agent whose connect and deployment jobs run in the calling
// thread and report to a callback): only what this project calls.
package com.intellij.javaee.oss.agent;

import com.intellij.javaee.oss.admin.DeploymentStatusWrapper;
import com.intellij.javaee.util.ILogger;

import java.io.File;
import java.io.IOException;

import javax.management.JMException;

public abstract class SimpleAgentBase implements VendorSpecificAgent {
  private String myHost;
  private int myPort;
  private String myUsername;
  private String myPassword;
  private ParametersMap myInitParameters;
  private ILogger myLog;

  public void init(String host, int port, String username, String password, ParametersMap initParameters, AgentCallback callback) {
    myHost = host;
    myPort = port;
    myUsername = username;
    myPassword = password;
    myInitParameters = initParameters;
    myLog = new ILogger() {
      @Override public void debug(String message) { callback.debug(message); }
      @Override public void debugEx(Throwable t) { callback.debugEx(t); }
      @Override public void error(String message) { callback.info(message); }
    };
  }

  protected String getHost() { return myHost; }

  protected int getPort() { return myPort; }

  protected String getUsername() { return myUsername; }

  protected String getPassword() { return myPassword; }

  protected ParametersMap getInitParameters() { return myInitParameters; }

  protected ILogger getLog() { return myLog; }

  /** False when the agent cannot connect; a failure is logged. */
  public boolean connect() {
    try {
      return doConnect();
    }
    catch (Exception e) {
      myLog.debugEx(e);
      return false;
    }
  }

  public void destroy() {
  }

  public Object getExtension() {
    return null;
  }

  protected abstract boolean doConnect() throws IOException, SimpleAgentException, JMException;

  protected abstract void doDeploy(String deploymentName, File source, ParametersMap deployParameters)
    throws IOException, JMException, SimpleAgentException;

  protected abstract void doUndeploy(String deploymentName) throws IOException, JMException, SimpleAgentException;

  protected abstract boolean doIsDeployed(String deploymentName) throws IOException, JMException, SimpleAgentException;

  /** A job about one deployment: it reports the status it sets, or on failure its fail status with the error. */
  protected abstract static class DeploymentJob extends SimpleAgentJob<Void> {
    private final SimpleAgentBase myAgent;
    private final String myDeploymentName;
    private final AgentDeploymentCallback myCallback;

    protected DeploymentJob(SimpleAgentBase agent, String deploymentName, AgentDeploymentCallback callback) {
      myAgent = agent;
      myDeploymentName = deploymentName;
      myCallback = callback;
    }

    protected ILogger getLog() {
      return myAgent.getLog();
    }

    protected void setDeploymentStatus(DeploymentStatusWrapper status) {
      myCallback.setDeploymentStatus(myDeploymentName, status.getName());
    }

    protected abstract DeploymentStatusWrapper getFailStatus();

    @Override
    protected Void onException(Exception e) {
      getLog().debugEx(e);
      myCallback.setDeploymentStatusWithError(myDeploymentName, getFailStatus().getName(), e);
      return null;
    }
  }
}
