/*
 * Answers the engine listings the plugin asks for by running docker-java list commands inside
 * ApiTaskBase tasks, which send failures to the agent's error handler. Each listing turns a null
 * task result into an empty array or list. Containers are wrapped as DockerAgentContainerImpl and
 * images as ImageInfo. Volumes and networks are both wrapped as Named, which carries only a name.
 */
package com.intellij.docker.agent;

import com.github.dockerjava.api.command.ListImagesCmd;
import com.github.dockerjava.api.model.Image;
import com.github.dockerjava.api.model.Network;
import com.intellij.docker.agent.applications.DockerAgentContainerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The agent of one Docker engine: lists what the engine has through docker-java. */
public class DockerEngineAgent extends DockerAgentImpl {
  /**
   * Keeps only an image's id and repository tags; getImages always passes a non-null tag array.
   */
  private record ImageInfo(String id, String[] tags) implements DockerAgentImage {
    @Override
    public String getImageId() {
      return id;
    }

    @Override
    public String[] getRepoTags() {
      return tags;
    }
  }

  /**
   * One record serves both volumes and networks, since both are known here only by name.
   */
  private record Named(String name) implements DockerAgentVolume, DockerAgentNetwork {
    @Override
    public String getName() {
      return name;
    }
  }

  @Override
  public DockerAgentApplication[] getApplications(boolean showAll) {
    // Containers come first, then images, and showAll is passed to both listings.
    List<DockerAgentApplication> applications = new ArrayList<>(Arrays.asList(listContainers(showAll)));
    applications.addAll(Arrays.asList(getImages(null, showAll)));
    return applications.toArray(new DockerAgentApplication[0]);
  }

  @Override
  public DockerAgentContainer @NotNull [] getContainers() {
    // Always asks for all containers, stopped ones included, unlike getApplications with showAll
    // false.
    return listContainers(true);
  }

  private DockerAgentContainer @NotNull [] listContainers(boolean showAll) {
    List<DockerAgentContainer> containers = new ApiTaskBase<List<DockerAgentContainer>>(myErrorHandler) {
      @Override
      protected List<DockerAgentContainer> doPerform() {
        return getDockerClient().listContainersCmd().withShowAll(showAll).exec().stream()
          .map(it -> (DockerAgentContainer)new DockerAgentContainerImpl(new DockerAgentContextImpl(), it)).toList();
      }
    }.perform();
    // A null result from perform gives an empty array instead.
    return containers == null ? new DockerAgentContainer[0] : containers.toArray(new DockerAgentContainer[0]);
  }

  private List<Image> listImages(@Nullable String imageNameFilter, boolean showAll) {
    List<Image> images = new ApiTaskBase<List<Image>>(myErrorHandler) {
      @Override
      protected List<Image> doPerform() {
        ListImagesCmd command = getDockerClient().listImagesCmd().withShowAll(showAll);
        // The name filter is added only when one is given; a null filter lists every image.
        return (imageNameFilter == null ? command : command.withImageNameFilter(imageNameFilter)).exec();
      }
    }.perform();
    // A null result becomes an empty list, so getImages and findImageByIdOrTag can stream or loop
    // over it directly.
    return images == null ? List.of() : images;
  }

  @Override
  public DockerAgentImage @NotNull [] getImages(String imageNameFilter, boolean showAll) {
    return listImages(imageNameFilter, showAll).stream()
      .map(it -> new ImageInfo(it.getId(), it.getRepoTags() == null ? new String[0] : it.getRepoTags()))
      .toArray(DockerAgentImage[]::new);
  }

  /** The image whose id (with or without its {@code sha256:} prefix) starts with the text, or that has it as a tag. */
  @Override
  public @Nullable Image findImageByIdOrTag(@NotNull String idOrTag) {
    // A bare name gets the latest tag for the tag check, as busybox becomes busybox:latest; text
    // that holds a colon is compared as it is.
    String tag = idOrTag.contains(":") ? idOrTag : idOrTag + ":latest";
    // Lists all images, intermediate ones included, and returns the first match in the order the
    // engine lists them.
    for (Image image : listImages(null, true)) {
      // An id prefix matches with or without the digest prefix, so both abc12 and sha256:abc12
      // match an id of sha256:abc12 followed by more characters.
      if (image.getId().startsWith(idOrTag) || image.getId().startsWith("sha256:" + idOrTag) ||
          image.getRepoTags() != null && Arrays.asList(image.getRepoTags()).contains(tag)) {
        return image;
      }
    }
    return null;
  }

  @Override
  public DockerAgentVolume @NotNull [] getVolumes() {
    List<DockerAgentVolume> volumes = new ApiTaskBase<List<DockerAgentVolume>>(myErrorHandler) {
      @Override
      protected List<DockerAgentVolume> doPerform() {
        var answer = getDockerClient().listVolumesCmd().exec().getVolumes();
        // A null volume list from the engine becomes an empty list.
        return answer == null ? List.of() : answer.stream().map(it -> (DockerAgentVolume)new Named(it.getName())).toList();
      }
    }.perform();
    return volumes == null ? new DockerAgentVolume[0] : volumes.toArray(new DockerAgentVolume[0]);
  }

  @Override
  public DockerAgentNetwork @NotNull [] getNetworks() {
    List<Network> networks = new ApiTaskBase<List<Network>>(myErrorHandler) {
      @Override
      protected List<Network> doPerform() {
        return getDockerClient().listNetworksCmd().exec();
      }
    }.perform();
    // Each network is reduced to its name.
    return networks == null ? new DockerAgentNetwork[0] : networks.stream().map(it -> new Named(it.getName())).toArray(DockerAgentNetwork[]::new);
  }
}
