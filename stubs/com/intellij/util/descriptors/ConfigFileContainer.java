// Stand-in for the IDE platform's ConfigFileContainer: only what this project calls.
package com.intellij.util.descriptors;

public interface ConfigFileContainer {
  ConfigFile getConfigFile(ConfigFileMetaData metaData);

  ConfigFile[] getConfigFiles();
}
