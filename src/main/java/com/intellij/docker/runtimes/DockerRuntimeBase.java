package com.intellij.docker.runtimes;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;

import org.jetbrains.annotations.Nullable;

/** A thing of the Docker engine shown in the services view. */
public abstract class DockerRuntimeBase extends DeploymentRuntime {
  /** Where the services view goes for the node, such as the file it was made from; none by default. */
  public @Nullable Navigatable computeNavigatable(@Nullable Project project) {
    // Subclasses override this to give a target. Null leaves the node with nowhere to go.
    return null;
  }

  /** The file the node was made from; none by default. */
  public @Nullable VirtualFile computeVirtualFile(@Nullable Project project) {
    // Subclasses override this to name a source file. Null means the node has none.
    return null;
  }
}
