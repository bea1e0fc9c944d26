/*
 * Tests how updates are applied to a running application server: redeploying artifacts after a
 * build, choosing which update policies to offer, and hot-swapping classes into a debugger
 * session. The fakes fit together as follows. `Provider` records each deployment and can reload
 * resources only for `EXPLODED` artifacts. `project` answers service lookups from a map. `server`
 * builds a `CommonStrategy` over a project, provider, server model and artifacts. `process` wraps
 * a strategy as a `J2EEProcess`. `ids` turns the offered policies into their ids, in order, so
 * whole lists can be compared.
 */
package com.intellij.javaee.appServers.run.execution.update;

import com.intellij.debugger.DebuggerManagerEx;
import com.intellij.debugger.engine.DebugProcess;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.debugger.ui.HotSwapUI;
import com.intellij.debugger.ui.HotSwapUIImpl;
import com.intellij.execution.Executor;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServers.run.configuration.CommonStrategy;
import com.intellij.javaee.appServers.run.configuration.DeploysArtifactsOnStartupOnly;
import com.intellij.javaee.appServers.run.configuration.ServerModel;
import com.intellij.javaee.appServers.run.execution.J2EEProcess;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.deployment.DeploymentSettings;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.task.ProjectTask;
import com.intellij.task.ProjectTaskContext;
import com.intellij.task.ProjectTaskManager;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class UpdatingRunningApplicationUtilTest {
  /**
   * The two artifact types are compared by identity in `Provider.isResourcesReloadingSupported`,
   * so only these constants matter, not their ids.
   */
  private static final ArtifactType EXPLODED = new ArtifactType("exploded", "Exploded") { };
  private static final ArtifactType ARCHIVE = new ArtifactType("archive", "Archive") { };

  /** A server that deploys while it runs, reloads resources of exploded artifacts only, and records what it deploys. */
  private static final class Provider implements DeploymentProvider {
    final List<String> deployed = new ArrayList<>();

    @Override
    public void doDeploy(Project project, J2EEServerInstance instance, DeploymentModel model) {
      // For example, the artifact "web" deployed with a common model is recorded as "web@server".
      deployed.add(model.getArtifact().getName() + (model.getCommonModel() != null ? "@server" : ""));
    }

    @Override
    public boolean isResourcesReloadingSupported(CommonModel commonModel, ArtifactType type) {
      // This is `==` on the constant, so any artifact type other than `EXPLODED` reports no
      // resource reloading.
      return type == EXPLODED;
    }
  }

  private static Artifact artifact(String name, ArtifactType type) {
    return new Artifact() {
      @Override public ArtifactType getArtifactType() { return type; }
      @Override public String getName() { return name; }
    };
  }

  private static Project project(Map<Class<?>, Object> services) {
    return new Project() {
      // A class missing from the map gives `Map.get` null, and `Class.cast(null)` returns null, so
      // the lookup answers null.
      @Override public <T> T getService(Class<T> serviceClass) { return serviceClass.cast(services.get(serviceClass)); }
    };
  }

  private static CommonStrategy server(Project project, DeploymentProvider provider, ServerModel serverModel, Artifact... artifacts) {
    return new CommonStrategy() {
      // One settings object is created per strategy and bound to it, so every
      // `getDeploymentSettings` call returns the same instance.
      final DeploymentSettings mySettings = new DeploymentSettings(this);
      @Override public SettingsBean getSettingsBean() { return new SettingsBean(); }
      @Override public String getRemoteHost() { return "localhost"; }
      @Override public int getRemotePort() { return 8080; }
      @Override public Project getProject() { return project; }
      @Override public AppServerIntegration getIntegration() { return null; }
      @Override public J2EEServerInstance createServerInstance() { return null; }
      @Override public ServerModel getServerModel() { return serverModel; }
      @Override public DeploymentProvider getDeploymentProvider() { return provider; }
      // Artifacts come back in the order they were passed, which fixes the order of the
      // deployments recorded in the first test.
      @Override public List<Artifact> getDeployedArtifacts() { return List.of(artifacts); }
      @Override public DeploymentSettings getDeploymentSettings() { return mySettings; }
    };
  }

  private static J2EEProcess process(CommonStrategy strategy) {
    return new J2EEProcess() {
      @Override public J2EEServerInstance getServerInstance() { return null; }
      @Override public CommonStrategy getCommonStrategy() { return strategy; }
      @Override public void invokeTerminate() { }
      @Override public void terminate() { }
      @Override public void started() { }
    };
  }

  private static List<String> ids(Executor executor, CommonModel model, boolean onFrameDeactivation) {
    // Ids keep the order in which `getAvailablePolicies` returns the policies.
    return UpdatingRunningApplicationUtil.getAvailablePolicies(executor, model, onFrameDeactivation).stream()
      .map(UpdatingPolicy::getId).toList();
  }

  @Test
  void redeployBuildsThenDeploysEachArtifactAgain() {
    Provider provider = new Provider();
    // The empty service map registers no `ProjectTaskManager`, and the server model is null.
    CommonStrategy server = server(project(Map.of()), provider, null, artifact("web", EXPLODED), artifact("ear", ARCHIVE));

    UpdatingRunningApplicationUtil.findPolicy("redeploy-artifacts").runUpdate(process(server), false);

    // Each artifact is deployed once, in listed order, and each deployment model carries a common
    // model.
    assertEquals(List.of("web@server", "ear@server"), provider.deployed);
  }

  @Test
  void aFailedBuildRedeploysNothing() {
    // This task manager resolves every build at once with a result that has errors and is not
    // aborted.
    ProjectTaskManager failing = new ProjectTaskManager() {
      @Override
      public Promise<Result> run(ProjectTaskContext context, ProjectTask projectTask) {
        return Promises.resolvedPromise(new Result() {
          @Override public ProjectTaskContext getContext() { return context; }
          @Override public boolean isAborted() { return false; }
          @Override public boolean hasErrors() { return true; }
        });
      }
    };
    Provider provider = new Provider();
    CommonStrategy server = server(project(Map.of(ProjectTaskManager.class, failing)), provider, null, artifact("web", EXPLODED));

    UpdatingRunningApplicationUtil.findPolicy("redeploy-artifacts").runUpdate(process(server), false);

    // A build that reports errors stops the update before any artifact is deployed.
    assertTrue(provider.deployed.isEmpty());
  }

  @Test
  void policiesOfferedFollowExecutorServerAndFrameDeactivation() {
    Project project = project(Map.of());
    Executor run = DefaultRunExecutor.getRunExecutorInstance();
    Executor debug = DefaultDebugExecutor.getDebugExecutorInstance();
    CommonStrategy exploded = server(project, new Provider(), null, artifact("web", EXPLODED));

    // Under Run, hot swap is not offered; under Debug it leads the list.
    assertEquals(List.of("reload-resources", "redeploy-artifacts", "restart-server"), ids(run, exploded, false));
    assertEquals(List.of("hot-swap-classes", "reload-resources", "reload-classes-and-resources", "redeploy-artifacts", "restart-server"),
                 ids(debug, exploded, false));
    // When the update is triggered by frame deactivation, redeploy and restart drop out and only
    // the in-place updates remain.
    assertEquals(List.of("hot-swap-classes", "reload-resources", "reload-classes-and-resources"), ids(debug, exploded, true));

    // One artifact whose type the server cannot reload turns resource reloading off.
    CommonStrategy mixed = server(project, new Provider(), null, artifact("web", EXPLODED), artifact("ear", ARCHIVE));
    // Both resource-reloading policies vanish, while hot swap, redeploy and restart remain.
    assertEquals(List.of("hot-swap-classes", "redeploy-artifacts", "restart-server"), ids(debug, mixed, false));
    // A server with no deployed artifacts at all also reports no resource reloading.
    assertFalse(UpdatingRunningApplicationUtil.isResourcesReloadingSupported(server(project, new Provider(), null)));

    // Without a deployment provider, the server model that deploys on startup only decides; it cannot redeploy.
    class OnStartup implements ServerModel, DeploysArtifactsOnStartupOnly {
      /**
       * This model claims resource reloading, and being `DeploysArtifactsOnStartupOnly` it takes
       * the place of a provider.
       */
      @Override public boolean isResourcesReloadingSupported() { return true; }
    }
    // The startup-only model offers resource reloading and restart, but not redeploy.
    assertEquals(List.of("reload-resources", "restart-server"), ids(run, server(project, null, new OnStartup()), false));
    // With neither a provider nor a model, restart is the only policy left.
    assertEquals(List.of("restart-server"), ids(run, server(project, null, null), false));
  }

  @Test
  void hotSwapReloadsClassesIntoTheLiveDebuggerSessionAfterTheBuild() {
    ProcessHandler handler = new ProcessHandler() { };
    DebugProcess debugProcess = new DebugProcess() { };
    // The handler, debug process and session form a chain that the fake debugger manager follows
    // by identity.
    DebuggerSession session = () -> debugProcess;
    List<Object> events = new ArrayList<>();
    DebuggerManagerEx debugger = new DebuggerManagerEx() {
      // Only the given handler maps to a debug process; any other handler gets null.
      @Override public DebugProcess getDebugProcess(ProcessHandler processHandler) { return processHandler == handler ? debugProcess : null; }
      @Override public DebuggerSession getSession(DebugProcess process) { return process == debugProcess ? session : null; }
      @Override public List<DebuggerSession> getSessions() { return List.of(session); }
    };
    HotSwapUI hotSwap = new HotSwapUI() {
      @Override public void reloadChangedClasses(DebuggerSession s, boolean compileBeforeHotswap) { events.add(s); }
    };
    Project project = project(Map.of(DebuggerManagerEx.class, debugger, HotSwapUI.class, hotSwap));
    CommonStrategy server = server(project, new Provider(), null, artifact("web", EXPLODED));

    // A handler that has a debug process is treated as running under the Debug executor.
    assertSame(DefaultDebugExecutor.getDebugExecutorInstance(), UpdatingRunningApplicationUtil.getExecutor(project, handler));
    assertTrue(UpdatingRunningApplicationUtil.makeAndHotSwap(project, server, handler, result -> events.add(
      result.getContext().getUserData(HotSwapUIImpl.SKIP_HOT_SWAP_KEY)), true, false));
    // The session reached `reloadChangedClasses` first, then the callback read `SKIP_HOT_SWAP_KEY`
    // as true from the build context, giving the list [session, true].
    assertEquals(List.of(session, true), events);

    // A process with no debugger session is left to another kind of update, and runs under Run.
    ProcessHandler plain = new ProcessHandler() { };
    // With no debug process, `makeAndHotSwap` returns false and the null callback is never
    // invoked.
    assertFalse(UpdatingRunningApplicationUtil.makeAndHotSwap(project, server, plain, null, true, false));
    assertSame(DefaultRunExecutor.getRunExecutorInstance(), UpdatingRunningApplicationUtil.getExecutor(project, plain));
  }
}
