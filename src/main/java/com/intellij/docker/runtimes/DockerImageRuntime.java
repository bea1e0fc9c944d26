/*
 * Wraps one engine image as a services-view runtime and runs image commands through the agent's
 * Docker client. It starts in status IMAGE with no parent. Deleting moves it to DELETED. Pushing
 * first tags the image with the model's repository and tag, then pushes that name.
 */
package com.intellij.docker.runtimes;

import com.github.dockerjava.api.DockerClient;
import com.github.dockerjava.api.command.PushImageCmd;
import com.github.dockerjava.api.model.AuthConfig;
import com.intellij.docker.agent.DockerAgent;
import com.intellij.docker.registry.DockerRepositoryModel;
import com.intellij.openapi.project.Project;
import com.intellij.docker.DockerDeploymentStatus;

import java.util.Set;

/** An image of the Docker engine as the services view shows it. */
public class DockerImageRuntime extends DockerDeploymentRuntimeBase {
  private final DockerAgent myAgent;
  private final String myImageId;
  private final Set<String> myImageRepoTags;

  public DockerImageRuntime(DockerAgent agent, String imageId, Set<String> imageRepoTags) {
    super(DockerDeploymentStatus.IMAGE, null);
    myAgent = agent;
    myImageId = imageId;
    myImageRepoTags = imageRepoTags;
  }

  public String getImageId() {
    return myImageId;
  }

  public Set<String> getImageRepoTags() {
    return myImageRepoTags;
  }

  public void deleteImage() {
    // The status becomes DELETED only if the remove call returns without throwing.
    myAgent.getDockerClient().removeImageCmd(myImageId).exec();
    setStatus(DockerDeploymentStatus.DELETED);
  }

  /** Tags the image with the model's repository and tag, then pushes that tag to its registry. */
  public void pushImage(Project project, DockerRepositoryModel model) {
    DockerClient client = myAgent.getDockerClient();
    // A model without a tag pushes under "latest", e.g. repository "app" with a null tag is tagged
    // and pushed as app:latest.
    String tag = model.getTag() == null ? "latest" : model.getTag();
    client.tagImageCmd(myImageId, model.getQualifiedRepository(), tag).exec();
    PushImageCmd push = client.pushImageCmd(model.getQualifiedRepository()).withTag(tag);
    // Credentials go into a docker-java AuthConfig only when the model has them; otherwise the
    // push is sent without auth.
    if (model.getAuthConfig() != null) {
      push = push.withAuthConfig(new AuthConfig()
                                   .withUsername(model.getAuthConfig().getUsername())
                                   .withPassword(model.getAuthConfig().getPassword())
                                   .withRegistryAddress(model.getAuthConfig().getServerAddress()));
    }
    try {
      // Blocks until the push stream ends; on interruption the flag is restored and the method
      // returns before the push completes.
      push.start().awaitCompletion();
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
