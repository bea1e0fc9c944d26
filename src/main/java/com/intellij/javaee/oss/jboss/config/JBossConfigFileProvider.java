package com.intellij.javaee.oss.jboss.config;

import java.io.File;

/**
 * Finds the files of a JBoss server configuration.
 */
public interface JBossConfigFileProvider {
  /** The file at the path relative to the server configuration's folder. */
  File getConfigFile(String relativePath);
}
