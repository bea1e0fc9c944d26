package com.intellij.database.dataSource;

import com.intellij.execution.configurations.RunConfiguration;

import java.util.concurrent.CompletionStage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sees a connection before it is opened and may change its settings; null leaves the connection as it is.
 */
public interface DatabaseConnectionInterceptor {
  /**
   * Interceptors are registered under this extension point id.
   */
  com.intellij.openapi.extensions.ExtensionPointName<DatabaseConnectionInterceptor> EP_NAME =
    com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.database.connectionInterceptor");

  default @Nullable CompletionStage<@NotNull ProtoConnection> intercept(@NotNull ProtoConnection proto, boolean silent) {
    // By default the connection is left as it is.
    return null;
  }

  /** A connection about to be opened: where it goes, the URL it will use, and what it is opened for. */
  class ProtoConnection {
    private final DatabaseConnectionPoint myConnectionPoint;
    private final RunConfiguration myRunConfiguration;
    /**
     * Only the URL and properties can change; the connection point and run configuration are fixed
     * at construction.
     */
    private String myUrl;

    public ProtoConnection(@NotNull DatabaseConnectionPoint connectionPoint, @NotNull RunConfiguration runConfiguration, @Nullable String url) {
      myConnectionPoint = connectionPoint;
      myRunConfiguration = runConfiguration;
      myUrl = url;
    }

    public @NotNull DatabaseConnectionPoint getConnectionPoint() {
      return myConnectionPoint;
    }

    public @NotNull RunConfiguration getRunConfiguration() {
      return myRunConfiguration;
    }

    public @Nullable String getUrl() {
      return myUrl;
    }

    /**
     * This is a LinkedHashMap, so the properties keep the order they were put in.
     */
    private final java.util.Map<String, String> myConnectionProperties = new java.util.LinkedHashMap<>();

    /** The properties the connection is opened with, such as the user, the password or the authentication kind. */
    public @NotNull java.util.Map<String, String> getConnectionProperties() {
      // This returns the live map, so interceptors change the properties by writing into it.
      return myConnectionProperties;
    }

    public void setUrl(@Nullable String url) {
      myUrl = url;
    }
  }
}
