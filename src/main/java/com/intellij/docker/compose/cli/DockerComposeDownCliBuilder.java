package com.intellij.docker.compose.cli;

import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** "compose down": stops and removes the application's containers and networks, and what the options add. */
public class DockerComposeDownCliBuilder extends AbstractDockerComposeCmdCliBuilder<DockerComposeDownCliBuilder> {
  /** The images "down" removes, by the value of its --rmi option; none leaves the option out. */
  public enum ImageKind {
    /**
     * Lower-case because name() is passed to --rmi as is; renaming a constant changes the command
     * line.
     */
    none, local, all
  }

  private boolean myRemoveVolumes;
  private boolean myRemoveOrphans;
  /**
   * Images are kept unless asked otherwise.
   */
  private ImageKind myRemoveImages = ImageKind.none;

  DockerComposeDownCliBuilder(@NotNull RemoteDockerRuntime runtime) {
    super(runtime);
  }

  public @NotNull DockerComposeDownCliBuilder withRemoveVolumes(boolean removeVolumes) {
    myRemoveVolumes = removeVolumes;
    return this;
  }

  public @NotNull DockerComposeDownCliBuilder withRemoveOrphans(boolean removeOrphans) {
    myRemoveOrphans = removeOrphans;
    return this;
  }

  public @NotNull DockerComposeDownCliBuilder withRemoveImages(@NotNull ImageKind removeImages) {
    myRemoveImages = removeImages;
    return this;
  }

  @Override
  protected @NotNull String getCommand() {
    return "down";
  }

  @Override
  protected @NotNull List<String> getCommandParameters() {
    List<String> parameters = new ArrayList<>();
    // Volumes, orphans and local give "down --volumes --remove-orphans --rmi local".
    if (myRemoveVolumes) parameters.add("--volumes");
    if (myRemoveOrphans) parameters.add("--remove-orphans");
    if (myRemoveImages != ImageKind.none) {
      parameters.add("--rmi");
      parameters.add(myRemoveImages.name());
    }
    return parameters;
  }
}
