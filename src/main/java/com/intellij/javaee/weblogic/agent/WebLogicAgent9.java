/*
 * Manages WebLogic 9 deployments over JMX: it connects to the domain runtime service, then to
 * either one named server or every member of a named cluster, and deploys, removes and reports
 * deployments there. init reads the target type and flags from the init parameters and picks a
 * TargetTypeBehavior. doConnect runs initConnection, whose steps are guarded by flags so a retry
 * resumes where a failed attempt stopped. Each start/update method runs a DeploymentJob that
 * reports its result through setDeploymentStatus, and uses getFailStatus as its failure status.
 * Undeploy also goes through a JSR-88 deployment manager, which is created lazily and then reused.
 */
package com.intellij.javaee.weblogic.agent;

import com.intellij.javaee.oss.admin.DeploymentStatusWrapper;
import com.intellij.javaee.oss.agent.AgentCallback;
import com.intellij.javaee.oss.agent.AgentDeploymentCallback;
import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.oss.agent.SimpleAgentBase;
import com.intellij.javaee.oss.agent.SimpleAgentException;
import com.intellij.javaee.util.ILogger;
import com.intellij.javaee.weblogic.agent.version9.NewDeployerHelperWL9;
import com.intellij.javaee.weblogic.agent.version9.WeblogicJMXConnector;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.ClusterWL9MBean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.ServerWL9MBean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.runtime.ApplicationRuntimeWL9MBean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.runtime.ComponentRuntimeWL9MBean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.runtime.DeployerRuntimeWL9MBean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.runtime.DeploymentTaskRuntimeWL9MBean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.runtime.DomainRuntimeServiceWL9MBean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.runtime.ServerRuntimeWL9MBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.enterprise.deploy.shared.ModuleType;
import javax.enterprise.deploy.spi.TargetModuleID;
import javax.enterprise.deploy.spi.exceptions.DeploymentManagerCreationException;
import javax.enterprise.deploy.spi.exceptions.TargetException;
import javax.enterprise.deploy.spi.status.ProgressEvent;
import javax.enterprise.deploy.spi.status.ProgressListener;
import javax.enterprise.deploy.spi.status.ProgressObject;
import javax.management.JMException;

import weblogic.deploy.api.spi.WebLogicDeploymentManager;
import weblogic.deploy.api.tools.SessionHelper;

public class WebLogicAgent9 extends SimpleAgentBase {

  /**
   * Deploy and remove results are found by exact string comparison of these values with the task
   * status.
   */
  private static final String DEPLOY_SUCCESSFUL = "deploy Successful";
  private static final String REMOVE_SUCCESSFUL = "remove Successful";
  private static final String PROTOCOL = "t3";
  private static final String STAGING_MODE = "stage";

  /**
   * Module types checked during undeploy when collecting the JSR-88 module IDs that match a
   * deployment name.
   */
  static final List<ModuleType> MODULE_TYPES = Arrays.asList(
    ModuleType.WAR,
    ModuleType.EAR,
    ModuleType.RAR,
    ModuleType.EJB,
    ModuleType.CAR
  );

  /**
   * Ranks statuses by list position, where a later entry wins when per-server results in a cluster
   * are merged. FAILED outranks NOT_DEPLOYED, which outranks DEPLOYED.
   */
  private final static List<DeploymentStatusWrapper> STATUS_BY_PRIORITY = Arrays.asList(
    DeploymentStatusWrapper.STATUS_DEPLOYED,
    DeploymentStatusWrapper.STATUS_NOT_DEPLOYED,
    DeploymentStatusWrapper.STATUS_FAILED
  );

  /**
   * These flags let initConnection skip steps already done when a previous attempt failed partway.
   */
  private boolean myDomainJmxConnected = false;
  private boolean myTypeBehaviorConnected = false;

  /**
   * init replaces this connector, so each init starts with a new connector instance.
   */
  private WeblogicJMXConnector<DomainRuntimeServiceWL9MBean> myDomainServiceConnector =
    WeblogicJMXConnector.createDomainRuntimeConnector();
  private WebLogicTargetType myTargetType;
  TargetTypeBehavior myTypeBehavior;
  private boolean myTestDomainOnly;

  private DomainRuntimeServiceWL9MBean myDomainRuntimeService;

  private NewDeployerHelperWL9 myDeployerHelperWL9;
  private WebLogicDeploymentManager myDeployManager = null;
  private boolean myConnectionInitialized = false;

  private final WebLogicAgent9ExtensionImpl myExtension = new WebLogicAgent9ExtensionImpl();

  /**
   * A missing "test.domain.only" parses as false. Any target type other than TYPE_SERVER gets the
   * cluster behavior.
   */
  public void init(String host, int port, String username, String password, ParametersMap initParameters, AgentCallback callback) {
    super.init(host, port, username, password, initParameters, callback);
    myTargetType = WebLogicTargetType.valueOf((String) getInitParameters().get("target.type"));
    myTestDomainOnly = Boolean.valueOf((String) getInitParameters().get("test.domain.only")).booleanValue();
    myTypeBehavior = myTargetType == WebLogicTargetType.TYPE_SERVER ? (TargetTypeBehavior)new ServerTypeBehavior() : new ClusterTypeBehavior();
    myDomainServiceConnector = WeblogicJMXConnector.createDomainRuntimeConnector();
    myExtension.init(this);
  }

  public void connectBean(WeblogicJMXConnector<?> connector) throws IOException {
    connector.connect(getHost(), getPort(), getUsername(), getPassword());
  }

  public DomainRuntimeServiceWL9MBean getDomainRuntimeService() {
    return myDomainRuntimeService;
  }

  public ILogger getAgentLog() { 
    return super.getLog();
  }

  /**
   * In test-domain mode, connecting to the domain is enough. Otherwise the target must report a
   * non-null state, which the cluster behavior gives as a constant.
   */
  protected boolean doConnect() throws IOException, SimpleAgentException, JMException {
    if (!initConnection()) return false;
    return myTestDomainOnly || getState() != null;
  }

  /**
   * The order matters: the behavior's connect looks up runtimes through myDomainRuntimeService, so
   * the root MBean must exist first. A SecurityException is rethrown as SimpleAgentException.
   */
  private boolean initConnection() throws SimpleAgentException, IOException, JMException {

    try {
      if (myConnectionInitialized) return true;

      if (!myDomainJmxConnected) {
        connectBean(myDomainServiceConnector);
        myDomainJmxConnected = true;
      }
      if (myDomainRuntimeService == null) {
        myDomainRuntimeService = (DomainRuntimeServiceWL9MBean)myDomainServiceConnector.createRootMBean();
      }
      // Returns before myConnectionInitialized is set, so later calls pass through these checks
      // again. The flags make those repeats skip the finished steps.
      if (myTestDomainOnly) return true;

      if (!myTypeBehaviorConnected) {
        // The flag is left unset on failure, so the next connect attempt asks the behavior again.
        if (!myTypeBehavior.connect()) return false;
        myTypeBehaviorConnected = true;
      }

      // The helper is created only for a remote server, because only startDeploy's remote branch
      // uses it to upload files.
      if (isRemote() && myDeployerHelperWL9 == null) {
        myDeployerHelperWL9 = new NewDeployerHelperWL9();
      }

      myConnectionInitialized = true;
      return true;

    } catch (SecurityException e) {
      throw new SimpleAgentException(e);
    }
  }

  private String getState() throws IOException, JMException {
    return myTypeBehavior.getState();
  }

  private boolean isRemote() {
    // A missing "is.local" parses as false, so the server counts as remote unless it is marked
    // local.
    return !Boolean.parseBoolean((String) getInitParameters().get("is.local"));
  }

  /**
   * Only the domain connector is closed here, and an IOException from disconnecting is swallowed.
   */
  public void destroy() {
    try {
      myDomainServiceConnector.disconnect();
    } catch (IOException e) {
      //ignore it
    }
  }

  /**
   * Runs asynchronously through DeploymentJob. It uploads the files first when the server is
   * remote, then starts a deployer-runtime deploy task and waits for it to finish.
   */
  public void startDeploy(String deploymentName, File source, ParametersMap deployParameters, AgentDeploymentCallback callback) {

    new DeploymentJob(this, deploymentName, callback) {
      protected Void doJob() throws IOException, JMException, SimpleAgentException {

        String sourcePath = source.getPath();
        boolean asLibrary = Boolean.parseBoolean((String) deployParameters.get("as.library"));
        // A library is deployed without a plan, even when one is given.
        String planPath = asLibrary ? null : (String) deployParameters.get("plan");
        // An empty plan path counts as no plan, so an empty path is never uploaded or passed to
        // deploy.
        if (planPath != null && planPath.length() == 0) {
          planPath = null;
        }

        if (isRemote()) {
          // The returned path replaces the local path, so the deploy task below receives the
          // uploaded path.
          sourcePath = myDeployerHelperWL9.uploadSource(getAdminUrl(), getUsername(), getPassword(), sourcePath, deploymentName);
          if (planPath != null) {
            planPath = myDeployerHelperWL9.uploadSource(getAdminUrl(), getUsername(), getPassword(), planPath, deploymentName);
          }
        }

        // Blocks on waitFor. Any final task status other than DEPLOY_SUCCESSFUL is reported as the
        // fail status.
        DeploymentTaskRuntimeWL9MBean task = getDeployerRuntime().deploy(sourcePath, deploymentName, getTarget(), asLibrary, planPath);
        task.waitFor();
        setDeploymentStatus(DEPLOY_SUCCESSFUL.equals(task.getStatus()) ? DeploymentStatusWrapper.STATUS_DEPLOYED : getFailStatus());
        return null;
      }

      protected DeploymentStatusWrapper getFailStatus() {
        return DeploymentStatusWrapper.STATUS_FAILED;
      }

    }.perform();
  }

  public String getAdminUrl() {
    return WebLogicAgentUtil.createAdminUrl(getHost(), getPort());
  }

  /**
   * Returns the staging directory only when the server named in "server.name" exists and its
   * staging mode equals "stage". In any other case it returns null.
   */
  public String getStagingDir() throws IOException, JMException {
    ServerWL9MBean server = myDomainRuntimeService.getDomainConfiguration().findServerByName((String) getInitParameters().get("server.name"));
    return server == null || !server.getStagingMode().equals(STAGING_MODE) ? null : server.getStagingDir();
  }

  /**
   * Created on first use with the t3 protocol and cached. Later calls reuse it and its credentials
   * even if they change.
   */
  final WebLogicDeploymentManager getDeployManager() throws DeploymentManagerCreationException {
    if (myDeployManager == null) {
      myDeployManager = (WebLogicDeploymentManager)SessionHelper.getRemoteDeploymentManager(PROTOCOL, getHost(), Integer.toString(getPort()), getUsername(), getPassword());
    }
    return myDeployManager;
  }

  /**
   * The base class's synchronous template methods are replaced here by the DeploymentJob-based
   * start/update methods, so these throw.
   */
  protected void doDeploy(String deploymentName, File source, ParametersMap deployParameters) throws IOException, JMException, SimpleAgentException {
    throw new UnsupportedOperationException();
  }

  /**
   * Removes the deployment through the deployer runtime first. It then looks for any JSR-88
   * modules left with the same name and undeploys each of them, so NOT_DEPLOYED may be reported
   * later from a listener.
   */
  public void startUndeploy(final String deploymentName, final AgentDeploymentCallback callback) {
    new DeploymentJob(this, deploymentName, callback) {
      protected Void doJob() throws IOException, JMException, SimpleAgentException {

        // A deployment the target does not know is reported as NOT_DEPLOYED without starting any
        // task.
        if (!myTypeBehavior.isExist(deploymentName)) {
          setDeploymentStatus(DeploymentStatusWrapper.STATUS_NOT_DEPLOYED);
          return null;
        }

        DeploymentTaskRuntimeWL9MBean task = getDeployerRuntime().remove(deploymentName, getTarget());
        task.waitFor();
        // A failed remove reports STATUS_UNKNOWN, which is this job's getFailStatus.
        if (!REMOVE_SUCCESSFUL.equals(task.getStatus())) {
          setDeploymentStatus(getFailStatus());
          return null;
        }

        try {
          WebLogicDeploymentManager myDeployManager = getDeployManager();

          // This set is shared with the progress listeners below. Each completed module is removed
          // from it, and it becoming empty marks the end.
          final Set<TargetModuleID> modulesToUndeploy = new HashSet<TargetModuleID>();

          for (ModuleType moduleType : MODULE_TYPES) {
            final TargetModuleID[] ids = myDeployManager.getAvailableModules(moduleType, myDeployManager.getTargets());
            // A null result means there are no modules of this type, so the loop skips to the next
            // one.
            if (ids == null) continue;
            for (TargetModuleID nextTarget : ids) {
              // Module IDs are matched to the deployment name ignoring case.
              if (deploymentName.equalsIgnoreCase(nextTarget.getModuleID())) {
                modulesToUndeploy.add(nextTarget);
              }
            }
          }

          // The remove succeeded and no matching modules remain, so the deployment is reported as
          // gone at once.
          if (modulesToUndeploy.isEmpty()) {
            setDeploymentStatus(DeploymentStatusWrapper.STATUS_NOT_DEPLOYED);
            return null;
          }

          // Iterates over an array copy because the listeners remove entries from the set, which
          // would disturb iteration over the set itself.
          for (TargetModuleID module : modulesToUndeploy.toArray(new TargetModuleID[0])) {
            final ProgressObject progress = myDeployManager.undeploy(new TargetModuleID[]{module});
            // Only events for tracked modules are acted on. The completion that empties the set
            // reports NOT_DEPLOYED, and a failure reports STATUS_UNKNOWN.
            progress.addProgressListener(new ProgressListener() {
              public void handleProgressEvent(ProgressEvent event) {
                final TargetModuleID targetModuleID = event.getTargetModuleID();
                if (modulesToUndeploy.contains(targetModuleID)) {
                  if (event.getDeploymentStatus().isCompleted()) {
                    modulesToUndeploy.remove(targetModuleID);
                    if (modulesToUndeploy.isEmpty()) {
                      setDeploymentStatus(DeploymentStatusWrapper.STATUS_NOT_DEPLOYED);
                    }
                  } else if (event.getDeploymentStatus().isFailed()) {
                        setDeploymentStatus(getFailStatus());
                  }
                  getLog().debug(event.getDeploymentStatus().getMessage());
                }
              }
            });

          }
        } catch (TargetException e) {
          throw new SimpleAgentException(e);
        } catch (DeploymentManagerCreationException e) {
          throw new SimpleAgentException(e);
        } catch (IllegalStateException e) {
          throw new SimpleAgentException(e);
        }
        return null;
      }

      protected DeploymentStatusWrapper getFailStatus() {
        return DeploymentStatusWrapper.STATUS_UNKNOWN;
      }

    }.perform();
  }

  /**
   * Asks the current behavior for the status, which is one server's status or the merged status of
   * a cluster.
   */
  public void updateDeploymentStatus(final String deploymentName, AgentDeploymentCallback callback) {
    new DeploymentJob(this, deploymentName, callback) {
      protected Void doJob() throws IOException, JMException, SimpleAgentException {
        setDeploymentStatus(myTypeBehavior.getDeploymentStatus(deploymentName));
        return null;
      }

      protected DeploymentStatusWrapper getFailStatus() {
        return DeploymentStatusWrapper.STATUS_UNKNOWN;
      }
    }.perform();
  }

  protected void doUndeploy(String deploymentName) throws IOException, JMException, SimpleAgentException {
    throw new UnsupportedOperationException();
  }

  final DeployerRuntimeWL9MBean getDeployerRuntime() throws IOException, JMException {
    return myDomainRuntimeService.getDomainRuntime().getDeployerRuntime();
  }

  /**
   * Built on every call from the target type, reading "server.name" for a server and
   * "cluster.name" for a cluster.
   */
  final WebLogicTarget getTarget() {
    ParametersMap initParams = getInitParameters();
    return new WebLogicTarget(myTargetType, (String)initParams.get(myTargetType == WebLogicTargetType.TYPE_SERVER
                                                  ? "server.name"
                                                  : "cluster.name"));
  }

  protected boolean doIsDeployed(String deploymentName) throws IOException, JMException, SimpleAgentException {
    throw new UnsupportedOperationException();
  }

  /**
   * Maps one server's view of the deployment to a status. No application runtime gives
   * NOT_DEPLOYED. No components, or any component whose deployment state is not 2, gives FAILED.
   * Otherwise the status is DEPLOYED.
   */
  private static DeploymentStatusWrapper doGetDeploymentStatusOnServer(String deploymentName, ServerRuntimeWL9MBean serverRuntime) throws IOException, JMException {
    ApplicationRuntimeWL9MBean applicationRuntime = serverRuntime.findApplicationRuntimeByName(deploymentName);
    if (applicationRuntime == null) return DeploymentStatusWrapper.STATUS_NOT_DEPLOYED;

    ComponentRuntimeWL9MBean[] componentRuntimes = applicationRuntime.getComponentRuntimes();

    if (componentRuntimes.length == 0) return DeploymentStatusWrapper.STATUS_FAILED;

    for (ComponentRuntimeWL9MBean componentRuntime : componentRuntimes) {
      if (componentRuntime.isWebAppComponent()) {
        componentRuntime.getContextRoot();
      }
      if (componentRuntime.getDeploymentState() != 2) return DeploymentStatusWrapper.STATUS_FAILED;
    }
    return DeploymentStatusWrapper.STATUS_DEPLOYED;
  }

  /**
   * Caches the server runtime in connect, so the other methods require a successful connect first.
   */
  private class ServerTypeBehavior implements TargetTypeBehavior {
    private ServerRuntimeWL9MBean myServerRuntime;

    public boolean connect() throws IOException, JMException {
      String serverName = (String) getInitParameters().get("server.name");
      myServerRuntime = myDomainRuntimeService.findServerRuntimeByName(serverName);
      boolean result = myServerRuntime != null;
      if (!result) {
        getLog().debug("Server not found: " + serverName);
      }
      return result;
    }

    public boolean isExist(String deploymentName) throws IOException, JMException {
      return myServerRuntime.findApplicationRuntimeByName(deploymentName) != null;
    }

    public String getState() throws IOException, JMException {
      return myServerRuntime.getState();
    }

    public DeploymentStatusWrapper getDeploymentStatus(String deploymentName) throws IOException, JMException {
      return doGetDeploymentStatusOnServer(deploymentName, myServerRuntime);
    }
  }

  /**
   * Keeps the configured cluster and the runtimes of its member servers. The status it reports
   * merges the members using STATUS_BY_PRIORITY.
   */
  private class ClusterTypeBehavior implements TargetTypeBehavior {

    private final static String CLUSTER_STATE = "CONNECTED";

    private final List<ServerRuntimeWL9MBean> myServerRuntimes = new ArrayList<ServerRuntimeWL9MBean>();
    private ClusterWL9MBean myCluster;

    /**
     * The cluster is looked up once and kept. Members with no runtime found are skipped. Connect
     * fails when no member has a runtime.
     */
    public boolean connect() throws IOException, JMException {
      if (myCluster == null) {
        myCluster = findCluster();
        if (myCluster == null) return false;
      }

      for (ServerWL9MBean server : myCluster.getServers()) {
        ServerRuntimeWL9MBean serverRuntime = myDomainRuntimeService.findServerRuntimeByName(server.getName());
        if (serverRuntime != null) {
          myServerRuntimes.add(serverRuntime);
        }
      }
      boolean hasRuntimes = !myServerRuntimes.isEmpty();
      if (!hasRuntimes) {
        getLog().debug("No server runtimes found at the cluster");
      }
      return hasRuntimes;
    }

    /**
     * Matches the cluster name exactly against each cluster name in the domain configuration. It
     * returns null after logging when there is no match.
     */
    private ClusterWL9MBean findCluster() throws IOException, JMException {
      String clusterName = (String) getInitParameters().get("cluster.name");
      for (ClusterWL9MBean cluster : myDomainRuntimeService.getDomainConfiguration().getClusters()) {
        if (clusterName.equals(cluster.getName())) return cluster;
      }
      getLog().debug("Cluster not found: " + clusterName);
      return null;
    }

    /**
     * The deployment counts as existing if any member server has an application runtime with this
     * name.
     */
    public boolean isExist(String deploymentName) throws IOException, JMException {
      for (ServerRuntimeWL9MBean serverRuntime : myServerRuntimes) {
        ApplicationRuntimeWL9MBean applicationRuntime = serverRuntime.findApplicationRuntimeByName(deploymentName);
        if (applicationRuntime != null) return true;
      }
      return false;
    }

    /**
     * A constant, non-null state, so doConnect succeeds for a cluster once connect has found
     * runtimes.
     */
    public String getState() {
      return CLUSTER_STATE;
    }

    /**
     * Keeps the highest-ranked status. For example, with members at DEPLOYED, FAILED and
     * NOT_DEPLOYED, FAILED (index 2) replaces DEPLOYED (0), and NOT_DEPLOYED (1) does not replace
     * it. With no runtimes the result stays DEPLOYED.
     */
    public DeploymentStatusWrapper getDeploymentStatus(String deploymentName) throws IOException, JMException {
      DeploymentStatusWrapper result = DeploymentStatusWrapper.STATUS_DEPLOYED;
      for (ServerRuntimeWL9MBean serverRuntime : myServerRuntimes) {
        DeploymentStatusWrapper statusOnServer = doGetDeploymentStatusOnServer(deploymentName, serverRuntime);
        if (STATUS_BY_PRIORITY.indexOf(statusOnServer) > STATUS_BY_PRIORITY.indexOf(result)) {
          result = statusOnServer;
        }
      }
      return result;
    }
  }

  @Override
  public WebLogicAgent9Extension getExtension() {
    return myExtension;
  }

  /**
   * Implemented once for a single server and once for a cluster. connect must succeed before the
   * other methods use the runtimes it looked up.
   */
  interface TargetTypeBehavior {

    boolean isExist(String deploymentName) throws IOException, JMException;

    String getState() throws IOException, JMException;

    boolean connect() throws IOException, JMException;

    DeploymentStatusWrapper getDeploymentStatus(String deploymentName) throws IOException, JMException;
  }
}
