package com.intellij.docker.runtimes;

import com.intellij.docker.DockerDeploymentConfiguration;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;
import com.intellij.remoteServer.util.ServerRuntimeException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/** The runtimes of one Docker server: one compose application per compose project, which later deployments join. */
public class DockerRuntimesCache {
  private final DockerRuntimeContext myContext;
  private final Map<String, ComposeDeploymentRuntime> myComposeApplications = new ConcurrentHashMap<>();

  public DockerRuntimesCache(@NotNull DockerRuntimeContext context) {
    myContext = context;
  }

  public @NotNull DockerRuntimeContext getRuntimeContext() {
    return myContext;
  }

  /** Deploys a compose task; a task of a compose project already deployed is added to that project's runtime. */
  public @NotNull ComposeDeploymentRuntime deployCompose(@NotNull DeploymentTask<DockerDeploymentConfiguration> task,
                                                         @NotNull ServerRuntimeInstance.DeploymentOperationCallback callback,
                                                         boolean enableBuildKit) throws ServerRuntimeException {
    // A runtime is built on every call, even for a known project. It is used for its project name
    // and dropped if that project already has a runtime.
    ComposeDeploymentRuntime created = new ComposeDeploymentRuntime(this, task);
    // putIfAbsent keeps exactly one runtime per project name even when two deployments race; the
    // later one joins the first.
    ComposeDeploymentRuntime runtime = myComposeApplications.putIfAbsent(created.getComposeProjectName(), created);
    if (runtime == null) {
      runtime = created;
    }
    else {
      // The task is added before deploy, so the joined runtime deploys it together with what it
      // already holds.
      runtime.appendDeploymentTask(task);
    }
    runtime.deploy(callback, enableBuildKit);
    return runtime;
  }

  /** Forgets a compose application once "down" has removed it. */
  public void composeApplicationUndeployed(@NotNull ComposeApplicationRuntime application) {
    // Removes one entry holding this application. An application not in the map is ignored.
    myComposeApplications.values().remove(application);
  }
}
