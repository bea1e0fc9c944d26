/*
 * Serves the Docker agent's localized messages through one shared bundle instance, formatting each
 * looked-up text with the given parameters.
 */
package com.intellij.docker.agent.i18n;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Message bundle of the Docker agent, backed by the messages.DockerAgentBundle resource.
 */
public final class DockerAgentBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.DockerAgentBundle";

  private static final DockerAgentBundle INSTANCE = new DockerAgentBundle();

  private DockerAgentBundle() {
    super(BUNDLE);
  }

  @NotNull
  @Nls
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }
}
