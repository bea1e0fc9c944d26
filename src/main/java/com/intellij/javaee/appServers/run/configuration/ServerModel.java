package com.intellij.javaee.appServers.run.configuration;

/**
 * The server-specific part of an application server run configuration.
 */
public interface ServerModel {
}
