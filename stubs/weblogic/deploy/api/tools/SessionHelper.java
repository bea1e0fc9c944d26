// Stand-in for the application server's SessionHelper: only what this project calls. The deployment manager it gives
// reaches no server: it works on the in-memory domain of the address, offers its servers and clusters as targets, lists
// the domain's applications as modules (their type read from the source's extension) and undeploys them at once,
// reporting completion to each listener as it is added.
package weblogic.deploy.api.tools;

import com.intellij.javaee.weblogic.agent.version9.mbeansModel.AppDeploymentWL9MBean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.DomainWL9MBean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.TargetWL9MBean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.runtime.DomainRuntimeServiceWL9MBean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.runtime.ServerRuntimeWL9MBean;
import weblogic.deploy.api.spi.WebLogicDeploymentManager;

import java.util.ArrayList;
import java.util.List;

import javax.enterprise.deploy.shared.ActionType;
import javax.enterprise.deploy.shared.CommandType;
import javax.enterprise.deploy.shared.ModuleType;
import javax.enterprise.deploy.shared.StateType;
import javax.enterprise.deploy.spi.Target;
import javax.enterprise.deploy.spi.TargetModuleID;
import javax.enterprise.deploy.spi.exceptions.DeploymentManagerCreationException;
import javax.enterprise.deploy.spi.status.ClientConfiguration;
import javax.enterprise.deploy.spi.status.DeploymentStatus;
import javax.enterprise.deploy.spi.status.ProgressEvent;
import javax.enterprise.deploy.spi.status.ProgressListener;
import javax.enterprise.deploy.spi.status.ProgressObject;

public final class SessionHelper {
  private SessionHelper() {
  }

  /**
   * The protocol, user name and password are ignored and no server is contacted, unlike the
   * server's own, which opens a connection and throws on failure; a port that is not a number
   * fails here with NumberFormatException.
   */
  public static WebLogicDeploymentManager getRemoteDeploymentManager(String protocol, String host, String port, String username, String password)
    throws DeploymentManagerCreationException {
    DomainRuntimeServiceWL9MBean domain = DomainRuntimeServiceWL9MBean.at(host, Integer.parseInt(port));
    return new WebLogicDeploymentManager() {
      @Override
      public Target[] getTargets() {
        List<Target> targets = new ArrayList<>();
        for (TargetWL9MBean target : domain.getDomainConfiguration().getServers()) targets.add(new InMemoryTarget(target.getName()));
        for (TargetWL9MBean target : domain.getDomainConfiguration().getClusters()) targets.add(new InMemoryTarget(target.getName()));
        return targets.toArray(new Target[0]);
      }

      @Override
      public TargetModuleID[] getAvailableModules(ModuleType moduleType, Target[] targets) {
        List<TargetModuleID> modules = new ArrayList<>();
        for (AppDeploymentWL9MBean deployment : domain.getDomainConfiguration().getAppDeployments()) {
          if (moduleTypeOf(deployment.getSourcePath()) != moduleType) continue;
          for (TargetWL9MBean deploymentTarget : deployment.getTargets()) {
            for (Target target : targets) {
              if (target.getName().equals(deploymentTarget.getName())) modules.add(new InMemoryModule(target, deployment.getName()));
            }
          }
        }
        return modules.toArray(new TargetModuleID[0]);
      }

      @Override
      public ProgressObject undeploy(TargetModuleID[] modules) {
        // Removes the applications at once and returns a status that is already complete, whereas
        // a JSR-88 undeploy runs asynchronously and reports its progress later.
        DomainWL9MBean configuration = domain.getDomainConfiguration();
        for (TargetModuleID module : modules) {
          ServerRuntimeWL9MBean runtime = domain.findServerRuntimeByName(module.getTarget().getName());
          if (runtime != null) runtime.removeApplicationRuntime(module.getModuleID());
          configuration.removeAppDeployment(module.getModuleID());
        }
        return new CompletedUndeploy(modules);
      }
    };
  }

  private static ModuleType moduleTypeOf(String sourcePath) {
    for (ModuleType type : new ModuleType[]{ModuleType.EAR, ModuleType.RAR, ModuleType.EJB}) {
      if (sourcePath.endsWith(type.getModuleExtension())) return type;
    }
    return ModuleType.WAR;
  }

  private record InMemoryTarget(String getName) implements Target {
    @Override
    public String getDescription() {
      return getName;
    }
  }

  private record InMemoryModule(Target getTarget, String getModuleID) implements TargetModuleID {
    @Override
    public String getWebURL() {
      return null;
    }

    @Override
    public TargetModuleID getParentTargetModuleID() {
      return null;
    }

    @Override
    public TargetModuleID[] getChildTargetModuleID() {
      return null;
    }
  }

  private static final class CompletedUndeploy implements ProgressObject, DeploymentStatus {
    private final TargetModuleID[] myModules;

    private CompletedUndeploy(TargetModuleID[] modules) {
      myModules = modules;
    }

    @Override public DeploymentStatus getDeploymentStatus() { return this; }
    @Override public TargetModuleID[] getResultTargetModuleIDs() { return myModules; }
    @Override public ClientConfiguration getClientConfiguration(TargetModuleID module) { return null; }
    @Override public boolean isCancelSupported() { return false; }
    @Override public void cancel() { }
    @Override public boolean isStopSupported() { return false; }
    @Override public void stop() { }

    @Override
    public void addProgressListener(ProgressListener listener) {
      // Calls the listener at once with one completed event per module and keeps no reference to
      // it, whereas JSR-88 notifies registered listeners as the state changes.
      for (TargetModuleID module : myModules) listener.handleProgressEvent(new ProgressEvent(this, module, this));
    }

    @Override public void removeProgressListener(ProgressListener listener) { }
    @Override public StateType getState() { return StateType.COMPLETED; }
    @Override public CommandType getCommand() { return CommandType.UNDEPLOY; }
    @Override public ActionType getAction() { return ActionType.EXECUTE; }
    @Override public String getMessage() { return "undeploy completed"; }
    @Override public boolean isCompleted() { return true; }
    @Override public boolean isFailed() { return false; }
    @Override public boolean isRunning() { return false; }
  }
}
