package com.intellij.docker;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.SettingsEditor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A further way to reach a Docker engine, shown as one more choice in the Docker server settings. */
public abstract class DockerCloudConnectionConfigurator {
  /**
   * Configurators are registered under this extension point and found by their id.
   */
  public static final ExtensionPointName<DockerCloudConnectionConfigurator> EP_NAME =
    ExtensionPointName.create("com.intellij.docker.cloudConnectionConfigurator");

  /**
   * A null id, or one no registered configurator has, gives null. When two configurators share an
   * id, the first in the extension list wins.
   */
  public static @Nullable DockerCloudConnectionConfigurator findById(@Nullable String id) {
    if (id == null) return null;
    for (DockerCloudConnectionConfigurator configurator : EP_NAME.getExtensionList()) {
      if (id.equals(configurator.getId())) return configurator;
    }
    return null;
  }

  /** Kept in the configuration as its custom configurator id. */
  public abstract @NotNull String getId();

  /** The choices are shown sorted by this key. */
  public abstract @NotNull String getOrderKey();

  public abstract @NotNull String getLabel();

  public abstract @NotNull SettingsEditor<DockerCloudConfiguration> createEditor(@NotNull Disposable parent);

  /** Whether the editor shows other settings of this configurator than the configuration holds. */
  public abstract boolean isEditorModified(@NotNull SettingsEditor<DockerCloudConfiguration> editor,
                                           @NotNull DockerCloudConfiguration configuration);

  /** Whether the two configurations differ in settings of this configurator. */
  public abstract boolean isModified(@NotNull DockerCloudConfiguration configuration1, @NotNull DockerCloudConfiguration configuration2);
}
