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

  private final java.util.List<ConfigFileInfo> myInfos = new java.util.ArrayList<>();

  public void addConfigFile(ConfigFileMetaData metaData, String url) {
    myInfos.add(new ConfigFileInfo(metaData, url));
  }

  public void replaceConfigFile(ConfigFileMetaData metaData, String url) {
    myInfos.removeIf(info -> info.getMetaData() == metaData);
    addConfigFile(metaData, url);
  }

  public ConfigFileInfo[] getConfigFileInfos() {
    return myInfos.toArray(new ConfigFileInfo[0]);
  }
}
