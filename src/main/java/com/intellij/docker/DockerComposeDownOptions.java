/*
 * Holds three settings of compose down: which images to remove, NONE by default, and whether to
 * remove orphan containers or volumes, both false by default. copy gives a separate object with
 * the same three values, so a configuration can hand out a snapshot that its later edits leave
 * alone.
 */
package com.intellij.docker;

import org.jetbrains.annotations.NotNull;

/** What "compose down" removes besides the containers and networks: images, orphan containers, volumes. */
public class DockerComposeDownOptions {
  private @NotNull DockerComposeRemoveImagesOnDown myRemoveImagesOnComposeDown = DockerComposeRemoveImagesOnDown.NONE;
  private boolean myRemoveOrphansOnComposeDown;
  private boolean myRemoveVolumesOnComposeDown;

  public @NotNull DockerComposeRemoveImagesOnDown getRemoveImagesOnComposeDown() {
    return myRemoveImagesOnComposeDown;
  }

  public void setRemoveImagesOnComposeDown(@NotNull DockerComposeRemoveImagesOnDown removeImages) {
    myRemoveImagesOnComposeDown = removeImages;
  }

  public boolean getRemoveOrphansOnComposeDown() {
    return myRemoveOrphansOnComposeDown;
  }

  public void setRemoveOrphansOnComposeDown(boolean removeOrphans) {
    myRemoveOrphansOnComposeDown = removeOrphans;
  }

  public boolean isRemoveVolumesOnComposeDown() {
    return myRemoveVolumesOnComposeDown;
  }

  public void setRemoveVolumesOnComposeDown(boolean removeVolumes) {
    myRemoveVolumesOnComposeDown = removeVolumes;
  }

  public @NotNull DockerComposeDownOptions copy() {
    DockerComposeDownOptions copy = new DockerComposeDownOptions();
    // The fields are an enum and two booleans, so a field-by-field copy shares no mutable state
    // with the original.
    copy.myRemoveImagesOnComposeDown = myRemoveImagesOnComposeDown;
    copy.myRemoveOrphansOnComposeDown = myRemoveOrphansOnComposeDown;
    copy.myRemoveVolumesOnComposeDown = myRemoveVolumesOnComposeDown;
    return copy;
  }
}
