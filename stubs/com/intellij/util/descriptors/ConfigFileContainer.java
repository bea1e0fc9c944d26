// Stand-in for the IDE platform's ConfigFileContainer: only what this project calls.
package com.intellij.util.descriptors;

public interface ConfigFileContainer {
  ConfigFile getConfigFile(ConfigFileMetaData metaData);

  ConfigFile[] getConfigFiles();

  /** The set of descriptor files the container is made from; null when it keeps none. */
  default ConfigFileInfoSet getConfiguration() {
    return null;
  }
}
