package com.intellij.docker.view.details;

import com.intellij.ui.content.Content;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A tab of the details of a Docker node; its content is made on first use. */
public interface DockerDetailsTab {
  /**
   * Null while the content has not been made yet.
   */
  @Nullable Content getContent();

  @NotNull Content createContent();
}
