/*
 * Runs compose deployments through DockerRuntimesCache and the Docker server connector, with the
 * docker CLI path pointed at a shell script. Each deployment's command line and environment then
 * appear as text in the runtime's log pipe. Deployment callbacks arrive on other threads and are
 * collected into queues, which the tests poll with a timeout. The tests check up and down
 * arguments, project naming, joining a running compose application, and the runtime given for a
 * failing command.
 */
package com.intellij.docker.runtimes;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.docker.*;
import com.intellij.docker.agent.settings.DockerEnvVarImpl;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;
import docker.engine.StandInDockerEngine;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.jupiter.api.Assertions.*;

class ComposeDeploymentRuntimeTest {
  @TempDir Path dir;
  private final DockerCloudConfiguration server = new DockerCloudConfiguration();
  /**
   * The cache deploys against this server configuration, whose API URL the script later prints as
   * DOCKER_HOST.
   */
  private final DockerRuntimesCache cache = new DockerRuntimesCache(new DockerRuntimeContext(server));
  private final List<DeploymentRuntime> started = new ArrayList<>();
  /**
   * These are blocking queues, because success and failure are reported from another thread and
   * read with poll timeouts.
   */
  private final BlockingQueue<DeploymentRuntime> succeeded = new LinkedBlockingQueue<>();
  private final BlockingQueue<DeploymentRuntime> failed = new LinkedBlockingQueue<>();
  private final ServerRuntimeInstance.DeploymentOperationCallback callback = new ServerRuntimeInstance.DeploymentOperationCallback() {
    @Override public void started(DeploymentRuntime runtime) { started.add(runtime); }
    @Override public void succeeded(DeploymentRuntime runtime) { succeeded.add(runtime); }
    @Override public void errorOccurred(String message, DeploymentRuntime runtime) { failed.add(runtime); }
  };

  /** A docker CLI that prints its arguments and some of its variables, and exits with $EXIT_CODE. */
  private DockerDeploymentConfiguration composeIn(String folder) throws Exception {
    // The script is written into the temp folder and made executable; it starts with #!/bin/sh, so
    // these tests need a POSIX shell.
    Path cli = Files.writeString(dir.resolve("docker"),
      "#!/bin/sh\necho \"$@\" \"A=$A BUILDKIT=$DOCKER_BUILDKIT HOST=$DOCKER_HOST\"\nexit ${EXIT_CODE:-0}\n");
    assertTrue(cli.toFile().setExecutable(true));
    // The CLI path is a global setting, reset after each test.
    DockerSettings.getInstance().setDockerCliPath(cli.toString());
    server.setApiUrl("tcp://engine:2375");
    Path compose = Files.createDirectories(dir.resolve(folder)).resolve("compose.yml");
    Files.writeString(compose, "services: {web: {image: nginx}}\n");
    DockerDeploymentConfiguration configuration = new DockerDeploymentConfiguration();
    configuration.setSourceFilePath(compose.toString());
    // The secondary file does not exist and, as the expected command line shows, is not passed as
    // -f.
    configuration.setSecondarySourceFiles(List.of("missing.yml"));
    return configuration;
  }

  private DeploymentTask<DockerDeploymentConfiguration> task(DockerDeploymentConfiguration configuration) {
    return new DeploymentTask<>() {
      @Override public Project getProject() { return new Project() { }; }
      @Override public DockerDeploymentConfiguration getConfiguration() { return configuration; }
    };
  }

  @AfterEach
  void resetSettings() {
    // Restores the shared settings and clears the active runtimes manager, so one test's state
    // does not reach the next.
    DockerSettings.getInstance().setDockerCliPath("docker");
    DockerRuntimesManagerService.getInstance().setActiveManager(null);
  }

  @Test
  void composeUpRunsWithTheFilesAndVariablesThenDownRemovesWhatTheOptionsSay() throws Exception {
    // The folder name "My App_1" gives the project name "myapp_1": lowercased, space dropped,
    // underscore kept.
    DockerDeploymentConfiguration configuration = composeIn("My App_1");
    // Names and values are trimmed, so " A " = " 1 " reaches the CLI as A=1.
    configuration.setEnvVars(List.of(new DockerEnvVarImpl(" A ", " 1 "), new DockerEnvVarImpl(" ", "x")));
    configuration.getComposeDownOptions().setRemoveImagesOnComposeDown(DockerComposeRemoveImagesOnDown.ALL);
    configuration.getComposeDownOptions().setRemoveOrphansOnComposeDown(true);
    ComposeDeploymentRuntime runtime = cache.deployCompose(task(configuration), callback, true);
    assertSame(runtime, succeeded.poll(10, TimeUnit.SECONDS));
    assertEquals("myapp_1", runtime.getComposeProjectName());
    DockerDeployingDeploymentRuntime deploying = (DockerDeployingDeploymentRuntime)started.get(0);
    assertSame(deploying.getDeployLogPipe(), runtime.getPipe());
    // Env vars reach up, DOCKER_BUILDKIT is set to 1 and DOCKER_HOST is the server's API URL.
    assertEquals("compose -f " + configuration.getSourceFilePath() + " up -d A=1 BUILDKIT=1 HOST=tcp://engine:2375\n",
                 runtime.getPipe().getText());

    runtime.undeploy().get(10, TimeUnit.SECONDS);
    // The pipe keeps earlier output, hence endsWith. Down names the project with -p, adds the
    // options chosen above and runs without the configured variables, so A is empty.
    assertTrue(runtime.getPipe().getText().endsWith(" -p myapp_1 down --remove-orphans --rmi all A= BUILDKIT= HOST=tcp://engine:2375\n"));
    assertEquals(DockerDeploymentStatus.DELETED, runtime.getStatus());
    // A deleted runtime is not reused by the next deployment.
    assertNotSame(runtime, cache.deployCompose(task(configuration), callback, false));
  }

  @Test
  void aSecondDeploymentOfARunningServiceJoinsTheApplicationAndRestartsIt() throws Exception {
    StandInDockerEngine engine = new StandInDockerEngine();
    // A running container carrying the compose labels of project shop and service web.
    engine.containers.put("c1", new ObjectMapper().createObjectNode().put("Id", "c1").put("State", "running")
      .set("Labels", new ObjectMapper().createObjectNode().put("com.docker.compose.project", "shop").put("com.docker.compose.service", "web")));
    DockerDeploymentConfiguration configuration = composeIn("shop");
    configuration.setComposeProjectName("shop");
    server.setApiUrl(engine.serve());
    AtomicReference<ServerRuntimeInstance<DockerDeploymentConfiguration>> connected = new AtomicReference<>();
    // connected is read right after connect, so the callback must have run by the time connect
    // returns.
    DockerCloudType.getInstance().createConnector(server).connect(new ServerConnector.ConnectionCallback<>() {
      @Override public void connected(ServerRuntimeInstance<DockerDeploymentConfiguration> instance) { connected.set(instance); }
      @Override public void errorOccurred(String message) { fail(message); }
    });
    connected.get().deploy(task(configuration), callback);
    ComposeDeploymentRuntime first = (ComposeDeploymentRuntime)succeeded.poll(10, TimeUnit.SECONDS);
    // Redeploying with the service web, which is already running, restarts it within the same
    // runtime rather than creating another.
    configuration.setServices(List.of("web"));
    connected.get().deploy(task(configuration), callback);
    assertSame(first, succeeded.poll(10, TimeUnit.SECONDS));
    // (?s) lets .* cross line breaks in the accumulated log.
    assertTrue(first.getPipe().getText().matches("(?s).* -p shop restart web A= .*"), first.getPipe().getText());
  }

  @Test
  void aFailedCommandGivesAFailedRuntimeThatLeadsToTheComposeFile() throws Exception {
    DockerDeploymentConfiguration configuration = composeIn("app");
    // The variable reaches the script, which then exits with 3.
    configuration.setEnvVars(List.of(new DockerEnvVarImpl("EXIT_CODE", "3")));
    cache.deployCompose(task(configuration), callback, false);
    DockerFailedDeploymentRuntime failure = (DockerFailedDeploymentRuntime)failed.poll(10, TimeUnit.SECONDS);
    assertTrue(failure.getErrorMessage().endsWith("ended with exit code 3"), failure.getErrorMessage());
    // The failed runtime's navigatable opens the compose source file.
    var navigatable = (DockerRuntimeVirtualFileNavigatable)failure.computeNavigatable(new Project() { });
    assertEquals(configuration.getSourceFilePath(), navigatable.getFile().getPath());
  }
}
