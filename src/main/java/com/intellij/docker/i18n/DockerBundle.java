/*
 * Resolves the Docker plug-in's localized messages by key through one shared bundle instance; the
 * PropertyKey annotation lets the IDE check each key against the resource.
 */
package com.intellij.docker.i18n;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Message bundle of the Docker plug-in, backed by the messages.DockerBundle resource.
 */
public final class DockerBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.DockerBundle";

  private static final DockerBundle INSTANCE = new DockerBundle();

  private DockerBundle() {
    super(BUNDLE);
  }

  @NotNull
  @Nls
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    // The params fill the placeholders of the message found for the key.
    return INSTANCE.getMessage(key, params);
  }
}
