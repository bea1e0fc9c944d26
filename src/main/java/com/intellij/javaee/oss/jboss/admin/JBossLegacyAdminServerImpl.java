/*
 * Connects to an older JBoss server through an agent and names each deployment by a URL string for
 * its source. Both the name and the deploy setup go through getSourcePath. That method starts from
 * the absolute path and lets the server model rewrite it when the model is also a
 * JavaeeDeployPreparer. A trailing slash is then added for directories. setupDeployParameters runs
 * this with the prepare flag true, only for its effect on the model. getDeploymentName runs it
 * with false and uses the result only for servers whose major version is below 5.
 */
package com.intellij.javaee.oss.jboss.admin;

import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.admin.JavaeeAgentAdminServerBase;
import com.intellij.javaee.oss.agent.AgentProxyFactory;
import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.oss.jboss.server.JBossServerModel;
import com.intellij.javaee.oss.server.JavaeeDeployPreparer;
import com.intellij.javaee.oss.util.Version;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JBossLegacyAdminServerImpl extends JavaeeAgentAdminServerBase {
  private static final String PROTO_FILE = "file";
  private static final String SPECIFICS_MODULE_NAME = "intellij.javaee.appServers.jboss.agent.impl.rt";
  private static final String SPECIFICS_JAR_PATH = "specifics/legacy-specifics.jar";

  /**
   * Passes an empty list as the third argument, together with the legacy specifics module, the jar
   * path and the agent class name.
   */
  public JBossLegacyAdminServerImpl(final AgentProxyFactory proxyFactory, final List<File> files) throws Exception {
    super(proxyFactory, files, Collections.emptyList(), SPECIFICS_MODULE_NAME, SPECIFICS_JAR_PATH,
          "com.intellij.javaee.oss.jboss.agent.JBossAgent");
  }

  @NotNull
  protected String getDeploymentName(final DeploymentModel deployment, final File source) throws Exception {
    final String sourcePath = getSourcePath(deployment, source, false);
    final Version version = new Version(getServerModel(deployment).getVersion());
    URL sourceUrl;
    // From major version 5 on, the name comes straight from the source file's URI. The prepared
    // path and its trailing slash computed above are then not used.
    if (version.getMajor() >= 5) {
      sourceUrl = source.toURI().toURL();
    }
    else {
      // Builds a file-protocol URL with an empty host from the prepared path, after converting
      // separators to forward slashes, so C:\app\x.war becomes C:/app/x.war.
      sourceUrl = new URL(PROTO_FILE, "", FileUtil.toSystemIndependentName(sourcePath));
    }
    return sourceUrl.toExternalForm();
  }

  /**
   * Adds no parameters; the computed path is thrown away and the call exists only so the model's
   * prepareDeployment runs.
   */
  protected void setupDeployParameters(final DeploymentModel deployment,
                                       final File source,
                                       final ParametersMap deployParameters) throws Exception {
    // just for preparing
    getSourcePath(deployment, source, true);
  }

  private static JBossServerModel getServerModel(final DeploymentModel deployment) {
    return (JBossServerModel)deployment.getCommonModel().getServerModel();
  }

  /**
   * Passes the negation of prepareDeploy as the second argument of prepareDeployment.
   */
  private static String getSourcePath(final DeploymentModel deployment, final File source, final boolean prepareDeploy)
    throws RuntimeConfigurationException {
    String result = source.getAbsolutePath();
    final JBossServerModel model = getServerModel(deployment);
    if (model instanceof JavaeeDeployPreparer) {
      result = ((JavaeeDeployPreparer)model).prepareDeployment(result, !prepareDeploy);
    }
    // The slash is appended after preparation, so /srv/app.war as a directory becomes
    // /srv/app.war/.
    if (source.isDirectory()) {
      result += "/";
    }
    return result;
  }
}
