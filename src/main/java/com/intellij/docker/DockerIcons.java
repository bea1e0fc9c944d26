/*
 * Loads each Docker icon once, when the class is first used, through IconManager with this class's
 * loader, so the paths resolve among this class's resources.
 */
package com.intellij.docker;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

/** The icons of the Docker nodes. */
public final class DockerIcons {
  public static final Icon Docker = load("icons/docker.svg");
  public static final Icon SingleRunningContainer = load("icons/singleRunningContainer.svg");
  public static final Icon SingleImage = load("icons/singleImage.svg");
  public static final Icon Network = load("icons/network.svg");
  public static final Icon ContainersList_2 = load("icons/containersList_2.svg");

  private DockerIcons() {
  }

  private static Icon load(String path) {
    return IconManager.getInstance().getIcon(path, DockerIcons.class.getClassLoader());
  }
}
