// Stand-in for the IDE platform's ConfigFileInfoSet: only what this project calls.
package com.intellij.util.descriptors;

public class ConfigFileInfoSet {
  private final ConfigFileMetaDataProvider myMetaDataProvider;

  public ConfigFileInfoSet(ConfigFileMetaDataProvider metaDataProvider) {
    myMetaDataProvider = metaDataProvider;
  }

  public ConfigFileMetaDataProvider getMetaDataProvider() {
    return myMetaDataProvider;
  }
}
