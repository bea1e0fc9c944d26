/*
 * Runs one Docker Compose project as a deployment. The constructors resolve the compose files (a
 * debug transformer may patch them), pick a working directory and project name, and store the
 * task's configuration in NextDeployInfo. deploy() reports a deploying runtime to the callback,
 * then builds a restart or up command from that stored info and runs it with the merged
 * environment; on success the deploy pipe becomes this runtime's terminal pipe.
 * appendDeploymentTask replaces the stored info and adds environment entries, so later deploy and
 * down commands use the latest task's options. Undeploy reports back to the runtimes cache.
 */
package com.intellij.docker.runtimes;

import com.google.common.base.Strings;
import com.intellij.docker.DockerComposeDownOptions;
import com.intellij.docker.DockerComposeRemoveImagesOnDown;
import com.intellij.docker.DockerDeploymentConfiguration;
import com.intellij.docker.DockerDeploymentConfigurationUtilsKt;
import com.intellij.docker.agent.settings.DockerEnvVarImpl;
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe;
import com.intellij.docker.compose.cli.AbstractDockerComposeCmdCliBuilder;
import com.intellij.docker.compose.cli.DockerComposeCliUtil;
import com.intellij.docker.compose.cli.DockerComposeDownCliBuilder;
import com.intellij.docker.debug.DebugDeploymentTransformer;
import com.intellij.docker.debug.DockerDebugConnector;
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.remoteServer.impl.runtime.deployment.DeploymentTaskImpl;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;
import com.intellij.remoteServer.runtime.deployment.debug.DebugConnector;
import com.intellij.remoteServer.util.ServerRuntimeException;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComposeDeploymentRuntime extends ComposeApplicationRuntime {
  private static final Logger LOG = Logger.getInstance(ComposeDeploymentRuntime.class);
  private final Project myProject;
  private final DockerRuntimesCache myRuntimesCache;
  private final File myWorkingDirectory;
  /**
   * Terminal pipe kept from the last successful deploy; attachPipe closes the previous one when it
   * is replaced.
   */
  private DockerTerminalPipe.WithTty myPipe;
  /**
   * Configuration of the latest task. appendDeploymentTask replaces it, and doDeploy, downCommand,
   * getComposeProjectName and computeRuntimeNavigatable read it.
   */
  private NextDeployInfo myNextDeployInfo;

  /**
   * Environment gathered from every task seen, in insertion order; a later task overrides values
   * for the same names but never removes names added earlier.
   */
  private final Map<String, String> myMergedEnvironment = new LinkedHashMap<>();

  public ComposeDeploymentRuntime(@NotNull DockerRuntimesCache runtimesCache,
                                  @NotNull DeploymentTask<DockerDeploymentConfiguration> task)
    throws ServerRuntimeException {
    // Resolves the compose files once here, so the next constructor can derive the working
    // directory from them.
    this(runtimesCache, task, getComposeFiles(task));
  }

  private ComposeDeploymentRuntime(@NotNull DockerRuntimesCache runtimesCache,
                                   @NotNull DeploymentTask<DockerDeploymentConfiguration> task,
                                   @NotNull List<File> composeFiles)
    throws ServerRuntimeException {
    // The working directory comes from the resolved compose files; the configured project name may
    // be null or empty, which the next constructor handles.
    this(runtimesCache, task, getComposeFiles(task), task.getConfiguration().getComposeProjectName(),
         computeWorkingDir(composeFiles));
  }

  private ComposeDeploymentRuntime(@NotNull DockerRuntimesCache runtimesCache,
                                   @NotNull DeploymentTask<DockerDeploymentConfiguration> task,
                                   @NotNull List<File> composeFiles,
                                   @Nullable String projectName,
                                   @NotNull File workingDirectory) {
    // With no configured project name, the name is built from the working directory's name, e.g.
    // "My App (2)" gives "myapp2".
    super(runtimesCache.getRuntimeContext(),
          Strings.isNullOrEmpty(projectName)
          ? computeErasedProjectName(workingDirectory.getName())
          : projectName);
    myProject = task.getProject();
    myRuntimesCache = runtimesCache;
    myWorkingDirectory = workingDirectory;
    myNextDeployInfo = new NextDeployInfo(task.getConfiguration(), composeFiles);
    myMergedEnvironment.putAll(getTaskEnvironment(task));
  }

  /**
   * Replaces the pending deploy info with the one of the given task and merges its environment into the current one.
   *
   * @param newDeploymentTask is used to add the new deployment
   */
  @SuppressWarnings({"SameParameterValue"})
  void appendDeploymentTask(@NotNull DeploymentTask<DockerDeploymentConfiguration> newDeploymentTask) throws ServerRuntimeException {
    List<File> newComposeFiles =
      getComposeFiles(myProject, newDeploymentTask.getConfiguration(), getDockerDebugTransformer(newDeploymentTask));
    File newWorkingDirectory = computeWorkingDir(newComposeFiles);
    // A different folder is only logged: myWorkingDirectory keeps the first task's value, so the
    // CLI still runs there while using the new task's files.
    if (!FileUtil.filesEqual(newWorkingDirectory, myWorkingDirectory)) {
      LOG.debug("Merging compose deployments from different folders: current work-dir: " + myWorkingDirectory + ", requested: " +
                newWorkingDirectory);
    }
    myNextDeployInfo = new NextDeployInfo(newDeploymentTask.getConfiguration(), newComposeFiles);
    myMergedEnvironment.putAll(getTaskEnvironment(newDeploymentTask));
  }

  @Nullable
  private static DebugDeploymentTransformer<?> getDockerDebugTransformer(@NotNull DeploymentTask<DockerDeploymentConfiguration> newDeploymentTask) {
    // A debug transformer is found only for DeploymentTaskImpl tasks whose connector is a
    // DockerDebugConnector; in every other case null is returned and the compose files stay
    // unpatched.
    if (!(newDeploymentTask instanceof DeploymentTaskImpl)) return null;
    DebugConnector<?, ?> debugConnector = ((DeploymentTaskImpl<DockerDeploymentConfiguration>)newDeploymentTask).getDebugConnector();
    return debugConnector instanceof DockerDebugConnector
           ? ((DockerDebugConnector<?>)debugConnector).getDeploymentTransformer(newDeploymentTask)
           : null;
  }

  @NotNull
  public static String computeErasedProjectName(@NotNull String name) {
    // Removes each run of characters outside the allowed set, then lower-cases. A name made only
    // of removed characters yields an empty string.
    return StringUtil.toLowerCase(name.replaceAll("[^a-zA-Z0-9-_]+", ""));
  }

  @NotNull
  @Override
  public RemoteDockerRuntime getRuntimeHelper() throws ServerRuntimeException {
    RemoteDockerRuntime result = RemoteDockerRuntime.create(getContext().getServerConfiguration(), myProject);
    assert result != null;
    return result;
  }

  @Override
  public void attachPipe(@NotNull DockerTerminalPipe.WithTty pipe) {
    // Closes the old pipe before replacing it, so only the latest pipe stays open.
    if (myPipe != null) {
      myPipe.close();
    }

    myPipe = pipe;
  }

  @Nullable
  @Override
  public DockerTerminalPipe.WithTty getPipe() {
    return myPipe;
  }

  @Nullable
  @Override
  protected String getWorkDirectory() {
    return myWorkingDirectory.getPath();
  }

  @Nullable
  @Override
  public DockerRuntimeNavigatable computeRuntimeNavigatable(@NotNull Project project) {
    // This is usually the configured source file, since getComposeFiles puts it first when it
    // resolves. With no compose files there is nothing to navigate to, and null is returned.
    Path mainFile = ContainerUtil.getFirstItem(myNextDeployInfo.myComposeFiles);
    if (mainFile != null) {
      VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(mainFile.toFile());
      if (virtualFile != null) {
        return new DockerRuntimeVirtualFileNavigatable(project, virtualFile);
      }
    }
    return null;
  }

  public void deploy(final ServerRuntimeInstance.@NotNull DeploymentOperationCallback callback, @NotNull final Boolean enableBuildKit) {
    // Buffered pipe without a cursor for the deploy log. After a successful deploy it is reused as
    // this runtime's pipe, not closed.
    final DockerTerminalPipe.WithTty deployPipe =
      new DockerTerminalPipe.WithTty("ComposeDeploymentRuntime.deployPipe", DeploymentsKt.wrapIdeaLogger(LOG))
        .setUseBufferedWriter(true).setShowCursor(false);

    // The callback hears about the start before any command runs; stopping from the UI cancels the
    // CLI process that is running.
    callback.started(new DockerDeployingDeploymentRuntime(getApplicationName(), getContext()) {
      @NotNull
      @Override
      public DockerTerminalPipe getDeployLogPipe() {
        return deployPipe;
      }
      @Override
      public void stopDeploy() {
        ComposeDeploymentRuntime.this.cancelCurrentProcess();
      }
    });

    final CompletableFuture<?> promise;
    // Failures while the command is being built, such as getRuntimeHelper throwing, are reported
    // at once without waiting on a future.
    try {
      promise = doDeploy(enableBuildKit, deployPipe);
    }
    catch (ServerRuntimeException e) {
      callback.errorOccurred(e.getMessage(), createFailedRuntime(e));
      return;
    }

    // exceptionally is chained on the stage returned by thenRun, so it also gets errors thrown by
    // attachPipe or callback.succeeded, not just a failed CLI run.
    promise.thenRun(() -> {
      attachPipe(deployPipe);
      callback.succeeded(this);
    }).exceptionally(ex -> {
      callback.errorOccurred(ex.getMessage(), createFailedRuntime(ex));
      deployPipe.close();
      return null;
    });
  }

  /**
   * The failed runtime keeps the throwable for its message and sends navigation back to this
   * runtime.
   */
  private DockerFailedDeploymentRuntime createFailedRuntime(@NotNull final Throwable ex) {
    return new DockerFailedDeploymentRuntime(getApplicationName(), getContext()) {
      @NotNull
      @Override
      public String getErrorMessage() {
        return ex.getMessage();
      }

      @Nullable
      @Override
      public Navigatable computeNavigatable(@NotNull Project project) {
        return ComposeDeploymentRuntime.this.computeNavigatable(project);
      }
    };
  }

  @NotNull
  private static List<File> getComposeFiles(@NotNull DeploymentTask<DockerDeploymentConfiguration> deploymentTask) {
    return getComposeFiles(deploymentTask.getProject(), deploymentTask.getConfiguration(), getDockerDebugTransformer(deploymentTask));
  }

  @SuppressWarnings("unchecked")
  @NotNull
  private static List<File> getComposeFiles(@NotNull Project project,
                                            @NotNull DockerDeploymentConfiguration configuration,
                                            DebugDeploymentTransformer<?> debugDeploymentTransformer) {
    // The primary source path comes first, then the secondary ones. Null paths, and paths that
    // getSourceFile cannot resolve, are dropped, so the list may be empty.
    List<String> paths = new LinkedList<>();
    paths.add(configuration.getSourceFilePath());
    paths.addAll(configuration.getSecondarySourceFiles());
    List<File> composeFiles = paths.stream()
      .filter(Objects::nonNull)
      .map(path -> DockerDeploymentConfigurationUtilsKt.getSourceFile(project, path))
      .filter(Objects::nonNull)
      .collect(Collectors.toList());
    // When debugging, the transformer may return a patched list that replaces the resolved files.
    return debugDeploymentTransformer != null ? debugDeploymentTransformer.patchComposeFiles(composeFiles) : composeFiles;
  }

  private CompletableFuture<?> doDeploy(@NotNull final Boolean enableBuildKit, DockerTerminalPipe.WithTty deployPipe)
    throws ServerRuntimeException {
    AbstractDockerComposeCmdCliBuilder<?> cliBuilder;
    // Restart runs only for a single service that is already deployed; every other case falls back
    // to an up command built from the whole configuration.
    if (shouldRestartOnDeploy()) {
      cliBuilder = DockerComposeCliUtil.buildRestartCommand(getRuntimeHelper()).withServices(myNextDeployInfo.myServices);
    }
    else {
      cliBuilder = DockerComposeCliUtil.buildUpCommand(getRuntimeHelper()).from(myNextDeployInfo.myDeployment);
    }
    // Files, project name and env file all come from the latest task's info, not from the task
    // given to the constructor.
    cliBuilder.withFiles(myNextDeployInfo.myComposeFiles);
    cliBuilder.withProjectName(myNextDeployInfo.myComposeProject);
    cliBuilder.withEnvFile(myNextDeployInfo.myEnvFile);
    // BuildKit is turned on through environment variables passed to the compose CLI process.
    if (enableBuildKit) {
      cliBuilder.withEnvironment("COMPOSE_DOCKER_CLI_BUILD", "1");
      cliBuilder.withEnvironment("DOCKER_BUILDKIT", "1");
    }
    // The merged environment from all appended tasks goes to the process along with the builder's
    // own variables.
    return executeCli(cliBuilder, deployPipe,myMergedEnvironment);
  }

  @NotNull
  @Override
  public String getComposeProjectName() {
    // A non-empty project name from the latest task wins; otherwise the name fixed at construction
    // is used.
    return Strings.isNullOrEmpty(myNextDeployInfo.myComposeProject)
           ? super.getComposeProjectName()
           : myNextDeployInfo.myComposeProject;
  }

  private boolean shouldRestartOnDeploy() {
    String[] services = myNextDeployInfo.myServices;
    // A service list that is empty, or has two or more entries, always leads to "up".
    if (services.length != 1) return false;
    DockerRuntimesManagerService.DockerRuntimesManager manager = DockerRuntimesManagerService.getInstance().getActiveManager();
    if (manager == null) return false;
    // The status is looked up by this runtime's compose project name and the one service; without
    // an active manager the result is false.
    return DockerRuntimesManagerService.ComposeServiceStatus.DEPLOYED == manager.findComposeServiceStatus(getComposeProjectName(), services[0]);
  }

  @Override
  protected void doAfterUndeploy() {
    // Lets the cache drop this runtime after the compose project is taken down.
    myRuntimesCache.composeApplicationUndeployed(this);
  }

  @NotNull
  @Override
  protected DockerComposeDownCliBuilder downCommand() throws ServerRuntimeException {
    // Down options (env file, volumes, orphans, images) come from the latest task's info, so
    // appending a task changes how the project is taken down.
    DockerComposeDownCliBuilder builder = super.downCommand()
      .withEnvFile(myNextDeployInfo.myEnvFile)
      .withRemoveVolumes(myNextDeployInfo != null && myNextDeployInfo.shouldRemoveVolumes())
      .withRemoveOrphans(myNextDeployInfo != null && myNextDeployInfo.shouldRemoveOrphans())
      .withRemoveImages(myNextDeployInfo != null ? myNextDeployInfo.shouldRemoveImages() : DockerComposeDownCliBuilder.ImageKind.none);
    return builder;
  }

  @Override
  public String toString() {
    return "@" + Integer.toHexString(hashCode()) + " id: " + getApplicationName() + ", [APP][++]";
  }

  @NotNull
  private static Map<String, String> getTaskEnvironment(@NotNull DeploymentTask<DockerDeploymentConfiguration> task) {
    // Entries with blank names are dropped, and names and values are trimmed; duplicate names keep
    // the last value, e.g. " A "=1 and "A"=2 give A=2.
    return task.getConfiguration().getEnvVars().stream()
      .filter((envVar) -> !StringUtil.isEmptyOrSpaces(envVar.getName()))
      .collect(Collectors.toMap((DockerEnvVarImpl envVar) -> StringUtil.trim(envVar.getName()),
                                (envVar) -> StringUtil.trim(envVar.getValue()),
                                (oldVal, newVal) -> newVal //use the last values in case when multiple ones for the same key are passed
      ));
  }

  /**
   * Stores one deployment configuration's compose settings in final fields; a new task replaces
   * the whole object.
   */
  private static class NextDeployInfo {
    private final DockerComposeDownOptions myDownOptions;
    private final List<Path> myComposeFiles;
    private final String myComposeProject;
    private final String myEnvFile;
    private final DockerDeploymentConfiguration myDeployment;
    private final String[] myServices;

    NextDeployInfo(@NotNull DockerDeploymentConfiguration deployment,
                   @NotNull List<File> composeFiles) {
      // Services are copied into an array, and shouldRestartOnDeploy checks its length.
      myServices = ArrayUtilRt.toStringArray(deployment.getServices());
      myDeployment = deployment;
      myDownOptions = deployment.copyComposeDownOptions();
      myEnvFile = deployment.getEnvFilePath();
      // Compose files are stored as Paths; computeRuntimeNavigatable converts the first one back
      // to a File.
      myComposeFiles = ContainerUtil.map(composeFiles, File::toPath);
      myComposeProject = deployment.getComposeProjectName();
    }

    DockerComposeRemoveImagesOnDown getRemoveImagesPolicy() {
      return myDownOptions.getRemoveImagesOnComposeDown();
    }

    // Maps the configured removal policy to the image kind passed to "compose down".
    DockerComposeDownCliBuilder.ImageKind shouldRemoveImages() {
      // Any policy other than ALL or LOCAL maps to none, so no images are removed.
      switch (getRemoveImagesPolicy()) {
        case ALL:
          return DockerComposeDownCliBuilder.ImageKind.all;
        case LOCAL:
          return DockerComposeDownCliBuilder.ImageKind.local;
        default:
          return DockerComposeDownCliBuilder.ImageKind.none;
      }
    }

    boolean shouldRemoveOrphans() {
      // Passed to the down command as its remove-orphans flag.
      return myDownOptions.getRemoveOrphansOnComposeDown();
    }

    boolean shouldRemoveVolumes() {
      // Passed to the down command as its remove-volumes flag.
      return myDownOptions.isRemoveVolumesOnComposeDown();
    }
  }
}
