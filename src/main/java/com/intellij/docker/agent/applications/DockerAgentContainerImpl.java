/*
 * Presents one container from the engine's container list through the agent's container interface,
 * reading the id, image id and name from the listed entry.
 */
package com.intellij.docker.agent.applications;

import com.github.dockerjava.api.model.Container;
import com.intellij.docker.agent.DockerAgentContainer;
import com.intellij.docker.agent.DockerAgentContext;

/** A container of the engine as listed by it. */
public class DockerAgentContainerImpl implements DockerAgentContainer {
  private final DockerAgentContext myContext;
  private final Container myContainer;

  public DockerAgentContainerImpl(DockerAgentContext context, Container container) {
    myContext = context;
    myContainer = container;
  }

  @Override
  public String getContainerId() {
    return myContainer.getId();
  }

  @Override
  public String getImageId() {
    return myContainer.getImageId();
  }

  @Override
  public String getName() {
    String[] names = myContainer.getNames();
    // The engine lists names with a leading slash, so "/web" gives "web". When there are no names,
    // the container id is returned instead.
    return names == null || names.length == 0 ? myContainer.getId() : names[0].replaceFirst("^/", "");
  }
}
