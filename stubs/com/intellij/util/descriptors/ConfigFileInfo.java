// Stand-in for the IDE platform's ConfigFileInfo (a descriptor kind and the URL of its file): only what this project calls.
package com.intellij.util.descriptors;

public final class ConfigFileInfo {
  private final ConfigFileMetaData myMetaData;
  private final String myUrl;

  public ConfigFileInfo(ConfigFileMetaData metaData, String url) {
    myMetaData = metaData;
    myUrl = url;
  }

  public ConfigFileMetaData getMetaData() {
    return myMetaData;
  }

  public String getUrl() {
    return myUrl;
  }
}
