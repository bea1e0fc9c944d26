/*
 * Drives an agent-backed JBoss admin server from a JBossServerModel. Whether the server is local
 * is fixed at construction from the model's type. Init parameters tell the agent the local,
 * domain, group and secured settings. Deploy parameters carry the source path, a native-deployment
 * flag and an optional runtime name extension. Deployments are named by the source file name
 * alone. cleanDeployments uses the same naming to remove matching entries from the server's XML
 * config. Subclasses can extend the extension mapping by overriding computeExtensionExtra, for
 * example with computeExtensionEar.
 */
package com.intellij.javaee.oss.jboss.admin;

import com.intellij.javaee.deployment.DeploymentMethod;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.admin.JavaeeAgentAdminServerBase;
import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.oss.agent.VendorSpecificAgent;
import com.intellij.javaee.oss.jboss.config.Jboss7DomainHostConfig;
import com.intellij.javaee.oss.jboss.config.Jboss7DomainServersConfig;
import com.intellij.javaee.oss.jboss.server.JBossDeploymentProvider;
import com.intellij.javaee.oss.jboss.server.JBossLocalModel;
import com.intellij.javaee.oss.jboss.server.JBossRemoteModel;
import com.intellij.javaee.oss.jboss.server.JBossServerModel;
import com.intellij.javaee.oss.jboss.version.JBossVersion7Handler;
import com.intellij.javaee.ui.packaging.ExplodedEarArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.util.SystemProperties;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JBossModernAdminServerBase extends JavaeeAgentAdminServerBase {
  /**
   * System property read as an int; only a positive value is forwarded to the agent as
   * client.timeout.
   */
  private static final String CLIENT_TIMEOUT_VM_OPTION_NAME = "idea.wildfly.client.timeout";
  private static final Logger LOG = Logger.getInstance(JBossModernAdminServerBase.class);
  private static final String TAG_CHILDREN_DEPLOYMENT = "deployment";
  private static final String TAG_CHILD_DEPLOYMENTS = "deployments";
  private static final String ATTRIBUTE_NAME = "name";
  private static final String WAR_EXTENSION = "war";
  private static final String EAR_EXTENSION = "ear";
  @NotNull
  private final JBossServerModel myServerModel;
  /**
   * True only for a JBossLocalModel. Any other model is treated as remote and is cast to
   * JBossRemoteModel in setupDeployParameters.
   */
  private final boolean myLocal;

  public JBossModernAdminServerBase(final JBossServerModel serverModel, final VendorSpecificAgent agent) {
    super(agent);
    myLocal = serverModel instanceof JBossLocalModel;
    myServerModel = serverModel;
  }


  @Override
  protected void setupInitParameters(ParametersMap initParameters) {
    initParameters.put("is.local", Boolean.toString(myLocal));
    initParameters.put("is.domain", Boolean.toString(myServerModel.isDomain()));
    initParameters.put("server.group", myServerModel.getServerGroup());
    initParameters.put("is.secured", Boolean.toString(myServerModel.isSecured()));
    // An unset property gives 0, so no client.timeout key is sent unless the value is above zero.
    int clientTimeout = SystemProperties.getIntProperty(CLIENT_TIMEOUT_VM_OPTION_NAME, 0);
    if(clientTimeout > 0) {
         initParameters.put("client.timeout", String.valueOf(clientTimeout));
    }
    // Only a local domain setup reads server names and the domain host through the config helpers.
    // The names are joined with semicolons, so [a, b] becomes "a;b".
    if (myLocal && myServerModel.isDomain()) {
      List<String> servers = Jboss7DomainServersConfig.getDomainServers(myServerModel);
      initParameters.put("server.names", StringUtil.join(servers, ";"));
      initParameters.put("domain.host", Jboss7DomainHostConfig.getDomainHost(myServerModel));
    }
  }

  @Override
  protected void setupDeployParameters(final DeploymentModel deployment, final File source, final ParametersMap deployParameters)
    throws Exception {

    String sourcePath = source.getAbsolutePath();
    final DeploymentMethod deploymentMethod = deployment.getDeploymentMethod();
    // Assumes every non-local model is a JBossRemoteModel.
    if (!myLocal) {
      final JBossRemoteModel remoteServerModel = (JBossRemoteModel) myServerModel;

      // Only the STAGING method rewrites the path through the remote model; every other method
      // sends the local absolute path unchanged.
      if (deploymentMethod == JBossDeploymentProvider.STAGING) {
        sourcePath = remoteServerModel.prepareDeployment(sourcePath, false);
      }

    }

    deployParameters.put("source.path", sourcePath);
    // True only for an archive file, never a directory, deployed with the NATIVE method.
    deployParameters.put("native.deployment.method",
                         Boolean.toString(!source.isDirectory() && deployment.getDeploymentMethod() == JBossDeploymentProvider.NATIVE));

    final Artifact artifact = deployment.getArtifact();
    if (artifact != null) {
      final ArtifactType type = artifact.getArtifactType();
      // Exploded WAR artifacts map to "war"; other types are left to computeExtensionExtra, which
      // returns null here.
      String extension = type == ExplodedWarArtifactType.getInstance() ? WAR_EXTENSION : computeExtensionExtra(type);
      // The extension is sent only when the source name lacks it. An exploded directory "app" gets
      // "war", but a directory named "app.war" gets nothing.
      if(extension != null && !FileUtilRt.extensionEquals(source.getName(), extension)) {
        deployParameters.put("runtime.name.extension", extension);
      }
    }
  }

  /**
   * Hook that subclasses override; returning null means only exploded WAR artifacts receive a
   * runtime extension.
   */
  @Nullable
  protected String computeExtensionExtra(@NotNull ArtifactType type) {
    return null;
  }

  /**
   * Helper for subclass overrides that maps an exploded EAR artifact to "ear" and any other type
   * to null.
   */
  @Nullable
  protected static String computeExtensionEar(@NotNull ArtifactType type) {
    return type == ExplodedEarArtifactType.getInstance() ? EAR_EXTENSION : null;
  }

  @NotNull
  protected String getDeploymentName(final DeploymentModel deployment, final File source) {
    return doGetDeploymentName(source);
  }

  private static String doGetDeploymentName(File source) {
		return source.getName();
	}

	/**
	 * For each model, removes the first deployment element whose name attribute equals the source
	 * file name. The config is the domain file in domain mode and the standalone file otherwise,
	 * and it is then written back. An empty model list returns before the file is loaded. A config
	 * without a deployments element is left unwritten. JDOM and IO errors are logged at info level
	 * and not rethrown.
	 */
	public void cleanDeployments(List<DeploymentModel> models) {
	  File configFile = myServerModel.isDomain() ? JBossVersion7Handler.getDomainConfigFile(myServerModel) : JBossVersion7Handler.getConfigFile(myServerModel);
	  Element rootElement;
    try {
      if (models.isEmpty()) {
        return;
      }
      rootElement = JDOMUtil.load(configFile);
      Namespace namespace = rootElement.getNamespace();
      // Child lookups use the root's namespace, so deployment elements in that namespace are
      // matched.
      Element deployments = rootElement.getChild(TAG_CHILD_DEPLOYMENTS, namespace);
      if (deployments == null) {
        return;
      }
      List<Element> listDeployment = deployments.getChildren(TAG_CHILDREN_DEPLOYMENT, namespace);
      for (DeploymentModel model : models) {
        File deploymentFile = model.getDeploymentSource().getFile();
        // Models whose deployment source has no file are skipped.
        if (deploymentFile == null) {
          continue;
        }
        String deploymentName = doGetDeploymentName(deploymentFile);
        // Iterates over a copy because detach removes the element from the live child list being
        // searched.
        for (Element deployment : new ArrayList<Element>(listDeployment)) {
          if (deploymentName.equals(deployment.getAttributeValue(ATTRIBUTE_NAME))) {
            deployment.detach();
            break;
          }
        }
      }
      // JDOM's getChildren list is live, so once every deployment has been detached it is empty
      // and the whole deployments element is removed.
      if (listDeployment.size() == 0) {
        deployments.detach();
      }
      // The file is rewritten even when no deployment matched.
      JDOMUtil.write(rootElement, configFile.toPath());
    }
    catch (JDOMException e) {
      LOG.info(e);
    }
    catch (IOException e) {
      LOG.info(e);
    }
	}

}
