// Stand-in for the Java EE servers plug-in's JavaeeAgentAdminServerBase (deploys through an agent run in the server's JVM): only what this project calls.
package com.intellij.javaee.oss.admin;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.agent.AgentProxyFactory;
import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.oss.agent.VendorSpecificAgent;

import java.io.File;
import java.util.List;

public abstract class JavaeeAgentAdminServerBase {
  /** The agent is loaded from the given files and specifics jar; no agent runs under this stand-in. */
  protected JavaeeAgentAdminServerBase(AgentProxyFactory proxyFactory, List<File> libraries, List<?> classes, String specificsModuleName,
                                       String specificsJarPath, String agentClassName) throws Exception {
  }

  /**
   * Ignores the agent, which the real class deploys through.
   */
  protected JavaeeAgentAdminServerBase(VendorSpecificAgent agent) {
  }

  /** Adds the values the agent starts with. */
  protected void setupInitParameters(ParametersMap initParameters) {
  }

  protected abstract String getDeploymentName(DeploymentModel deployment, File source) throws Exception;

  protected abstract void setupDeployParameters(DeploymentModel deployment, File source, ParametersMap deployParameters) throws Exception;
}
